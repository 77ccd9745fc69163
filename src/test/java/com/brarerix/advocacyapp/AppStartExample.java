/*
 * Launches the app through AppStartTest.launch and prints, without asserting, what came up. It
 * prints the activity class, the fragment in the container and its root view, whether the splash
 * dialog is showing, the name of every native module and view manager in the current React
 * context, and the splash state once the activity is paused. Its output is a quick map of what the
 * start wires together.
 */
package com.brarerix.advocacyapp;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brarerix.android.advocacy.R;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start example, not part of the plain test run: launches the app and prints what shows.
 * mvn test -Dtest=AppStartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {
  @Test
  public void start() throws Exception {
    ActivityController<Activity> controller = AppStartTest.launch();
    Activity activity = controller.get();
    System.out.println("activity: " + activity.getClass().getName());
    // The cast requires the launcher activity to be a FragmentActivity; the container id comes
    // from the app's resources.
    Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    System.out.println("fragment_container: " + fragment.getClass().getName() + " with " + fragment.getView().getClass().getName());
    Dialog splash = ShadowDialog.getLatestDialog();
    System.out.println("splash dialog showing: " + (splash != null && splash.isShowing()));
    ReactInstanceManager manager = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    // The current context exists because launch has already run the looper after setup.
    ReactApplicationContext context = (ReactApplicationContext) manager.getCurrentReactContext();
    for (NativeModule module : context.getCatalystInstance().getNativeModules()) {
      System.out.println("native module: " + module.getName());
    }
    // getOrCreateViewManagers builds the managers on first use and returns the same list to later
    // callers, such as the arc manager test.
    for (ViewManager viewManager : manager.getOrCreateViewManagers(context)) {
      System.out.println("view manager: " + viewManager.getName());
    }
    // Pausing and then idling lets the splash react to the pause; AppStartTest expects it to be
    // closed afterwards.
    controller.pause();
    ShadowLooper.idleMainLooper();
    System.out.println("splash dialog showing after pause: " + splash.isShowing());
  }
}
