// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the React context with every package's native modules and view managers when a root
 * view starts the app, and passes the host activity's lifecycle and events to it. No JavaScript
 * runs, so events meant for JS take their no-handler path.
 */
public class ReactInstanceManager {
  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private ReactApplicationContext mCurrentReactContext;
  private List<ViewManager> mViewManagers;
  private LifecycleState mLifecycleState = LifecycleState.BEFORE_CREATE;
  private Activity mCurrentActivity;
  private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

  private final DevSupportManager mDevSupportManager = new DevSupportManager() {
    @Override
    public void showDevOptionsDialog() {
      // The menu here offers only Reload, which rebuilds the context only when one exists; React
      // Native's dev menu lists more options and reloads the JavaScript bundle.
      new AlertDialog.Builder(mCurrentActivity).setItems(new String[]{"Reload"}, (dialog, which) -> handleReloadJS()).show();
    }

    @Override
    public void handleReloadJS() {
      if (mCurrentReactContext != null) {
        createReactContext();
      }
    }
  };

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    mApplication = application;
    mPackages = packages;
  }

  void attachRootView(ReactRootView rootView) {
    if (mCurrentReactContext == null) {
      // The context is built synchronously on the calling thread, whereas React Native builds it
      // on a background thread.
      createReactContext();
    }
  }

  private void createReactContext() {
    ReactApplicationContext context = new ReactApplicationContext(mApplication);
    for (ReactPackage reactPackage : mPackages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        context.addNativeModule(module);
      }
    }
    mViewManagers = null;
    getOrCreateViewManagers(context);
    if (mLifecycleState == LifecycleState.RESUMED) {
      context.onHostResume(mCurrentActivity);
    }
    mCurrentReactContext = context;
  }

  public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
    if (mViewManagers == null) {
      mViewManagers = new ArrayList<>();
      for (ReactPackage reactPackage : mPackages) {
        mViewManagers.addAll(reactPackage.createViewManagers(context));
      }
    }
    return mViewManagers;
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public LifecycleState getLifecycleState() {
    return mLifecycleState;
  }

  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    mDefaultBackButtonImpl = defaultBackButtonImpl;
    mCurrentActivity = activity;
    mLifecycleState = LifecycleState.RESUMED;
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostResume(activity);
    }
  }

  /**
   * Only the stored state changes here; React Native's manager also tells a live React context
   * that the host paused, which this stub skips.
   */
  public void onHostPause(Activity activity) {
    mLifecycleState = LifecycleState.BEFORE_RESUME;
  }

  public void onHostDestroy(Activity activity) {
    if (activity == mCurrentActivity) {
      mLifecycleState = LifecycleState.BEFORE_CREATE;
      mCurrentActivity = null;
      if (mCurrentReactContext != null) {
        mCurrentReactContext.onHostDestroy();
      }
    }
  }

  /** No JavaScript back handler can take the press, so the activity's default runs. */
  public void onBackPressed() {
    mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
    }
  }

  public void showDevOptionsDialog() {
    mDevSupportManager.showDevOptionsDialog();
  }

  public DevSupportManager getDevSupportManager() {
    return mDevSupportManager;
  }
}
