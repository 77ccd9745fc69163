/*
 * Hosts the React Native UI in a fragment container, added only after a rooted-device check
 * reports back. onCreate shows a splash and starts IntegrityCheck with a key from KeyManager. The
 * callback then either adds the React fragment or shows a dialog and finishes the activity. Back
 * presses, key-ups, new intents and activity results go to the React fragment whenever it occupies
 * the container. Permission requests store the React listener and pass results to it until it
 * reports that it is done.
 */
package com.brarerix.advocacyapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.brarenor.nativekit.i.a.IntegrityCheck;
import com.brarenor.nativekit.i.a.b.ResultCallback;
import com.brarenor.nativekit.i.a.b.RootBeerCheck;
import com.brarenor.nativekit.reactmodules.splash.SplashDialog;
import com.brarenor.nativekit.security.ReactNativeFragment;
import com.brarerix.advocacyapp.utils.KeyManager;
import com.brarerix.android.advocacy.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implements the back-button and permission interfaces that React Native modules call into.
 */
public final class MainActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

  /**
   * Kept between a request and its result, and cleared once the listener returns true.
   */
  private PermissionListener permissionListener;

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    Intrinsics.checkParameterIsNotNull(permissions, "permissions");
    Intrinsics.checkParameterIsNotNull(listener, "listener");
    permissionListener = listener;
    // The result comes back through onRequestPermissionsResult, which passes it to the stored
    // listener.
    requestPermissions(permissions, requestCode);
  }

  private final void showReactFragment() {
    // A recreated activity already holds the restored React fragment.
    if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ReactNativeFragment) {
      return;
    }
    // Creates a fragment for the JS component registered as advocacyApp.
    Fragment fragment = ReactNativeFragment.newInstance(getMainComponentName(), null);
    Intrinsics.checkExpressionValueIsNotNull(fragment, "ReactFragment.newInstanc…ainComponentName(), null)");
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.fragment_container, fragment, fragment.getTag());
    // Allowing state loss avoids an exception if the check result arrives after the activity has
    // saved its state.
    transaction.commitAllowingStateLoss();
  }

  private final void showRootedDeviceDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.rooted_device_title));
    builder.setMessage(getString(R.string.rooted_device_description));
    // Pressing OK finishes the activity.
    builder.setPositiveButton(Html.fromHtml("<font color='#ff3366'>OK</font>"),
        (dialog, which) -> {
          finish();
        });
    builder.show();
    // Without a press, the activity still finishes 2000 ms later.
    new Handler().postDelayed(this::finish, 2000);
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    // Called when JS leaves the back press unhandled; it finishes the activity.
    finish();
  }

  public final String getMainComponentName() {
    return "advocacyApp";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (visibleFragment instanceof ReactNativeFragment) {
      visibleFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // super is not called, so back does nothing when the container holds no React fragment.
    Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (visibleFragment instanceof ReactNativeFragment) {
      ((ReactNativeFragment) visibleFragment).onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Portrait orientation is locked before the splash appears.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // The splash layout is inflated before it is shown; onPause and onDestroy hide it.
    SplashDialog.inflateContent(this, R.layout.splash);
    SplashDialog.show(this);
    String savedKey = new KeyManager().getGoogleApiKey();
    IntegrityCheck.setEnabled(false);
    // The result arrives on rootCheckListener, which chooses between the React fragment and the
    // dialog.
    IntegrityCheck.check(this, rootCheckListener, savedKey);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SplashDialog.hide(this);

  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    Intrinsics.checkParameterIsNotNull(event, "event");
    Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    boolean handled = false;
    if (visibleFragment instanceof ReactNativeFragment) {
      handled = ((ReactNativeFragment) visibleFragment).onKeyUp(keyCode, event);
    }
    // A key-up the fragment leaves unhandled falls through to the default handling.
    return handled || super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Intrinsics.checkParameterIsNotNull(intent, "intent");
    super.onNewIntent(intent);
    Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (visibleFragment instanceof ReactNativeFragment) {
      ((ReactNativeFragment) visibleFragment).onNewIntent(intent);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    SplashDialog.hide(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    Intrinsics.checkParameterIsNotNull(permissions, "permissions");
    Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionListener listener = permissionListener;
    if (listener != null) {
      // While the listener returns false it stays registered, so later results still reach it.
      if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
        permissionListener = null;
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Public static entry points the callback uses to reach the activity's private methods.
   */
  public static final void onRootCheckPassed(MainActivity activity) {
    activity.showReactFragment();
  }

  public static final void onRootDetected(MainActivity activity) {
    activity.showRootedDeviceDialog();
  }

  /**
   * Anonymous callback that holds the activity through MainActivity.this.
   */
  private final ResultCallback rootCheckListener = new ResultCallback() {
    @Override
    public void onError(Exception e) {
      Intrinsics.checkParameterIsNotNull(e, "e");
      // A failed check falls back to the local root check, which always reports a result.
      new RootBeerCheck(MainActivity.this, this).detect();
    }

    @Override
    public void onResult(boolean isRooted) {
      // Logs the check result at debug level before choosing the path.
      Log.d("Rooted Checker", Boolean.toString(isRooted));
      if (isRooted) {
        MainActivity.onRootDetected(MainActivity.this);
      } else {
        MainActivity.onRootCheckPassed(MainActivity.this);
      }
    }
  };

}
