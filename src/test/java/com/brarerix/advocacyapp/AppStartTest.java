/*
 * Holds the launch helpers that the other tests here use, along with tests of the app start
 * itself. launch() resets static state left by earlier tests, resolves and starts the launcher
 * activity through its full setup, then drains the main looper. reactContext() reads the current
 * context from the application's React host, so it must be called after launch. The tests check
 * the launch activity, splash, React fragment and root view, the registered module names,
 * recreation, back press and new intents.
 */
package com.brarerix.advocacyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brarenor.nativekit.reactmodules.splash.SplashDialog;
import com.brarenor.nativekit.security.ReactNativeFragment;
import com.brarenor.nativekit.security.SecureReactRootView;
import com.brarerix.android.advocacy.R;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  /**
   * Starts the manifest's launcher activity the way a device resolves it, on storage laid out as a
   * device does (Robolectric puts the public folders outside the external storage folder), with
   * FileProvider's static cache of roots cleared, since every test gets new folders, and the static
   * splash of an earlier test's activity, which no pause closed, let go.
   */
  @SuppressWarnings("unchecked")
  public static ActivityController<Activity> launch() throws Exception {
    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
    // The cache is reached by its private field name through reflection, so the test depends on
    // the library keeping that name.
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    // Also reached by field name, so renaming SplashDialog's static field breaks every test that
    // launches.
    ReflectionHelpers.setStaticField(SplashDialog.class, "dialog", null);
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    // Returns null when the manifest declares no launcher activity, and the next line then fails.
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    Class<Activity> type = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
    // setup takes the activity through create, start, post-create, resume and visible, as a device
    // does on launch.
    ActivityController<Activity> controller = Robolectric.buildActivity(type, launcher).setup();
    // Drains the work that setup posted, so callers see its results without idling themselves.
    ShadowLooper.idleMainLooper();
    return controller;
  }

  /** The host's React context, from which JavaScript reaches the native modules. */
  public static ReactContext reactContext() {
    // Null until the host has built a context; callers first go through launch.
    return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext();
  }

  @Test
  public void launcherShowsSplashAndReactScreenWithEveryModule() throws Exception {
    ActivityController<Activity> controller = launch();
    Activity activity = controller.get();
    assertTrue(activity instanceof MainActivity);

    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());

    Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    assertTrue(fragment instanceof ReactNativeFragment);
    assertTrue(fragment.getView() instanceof SecureReactRootView);

    ReactContext context = reactContext();
    for (String name : new String[]{"SPRAppInfo", "SPRMediaDownloader", "SPRLinksHandler", "SoftInputModule",
        "SPRNativeKitStyleSheet", "SPRShare", "SPRAssetsManager", "SPRSplashScreen"}) {
      // Each name is given as the assertion message, so a failure names the missing module.
      assertNotNull(name, context.getNativeModule(name));
    }
    assertEquals(activity, context.getCurrentActivity());

    controller.pause();
    ShadowLooper.idleMainLooper();
    // Pausing the activity closes the splash dialog.
    assertFalse(splash.isShowing());
  }

  @Test
  public void recreatedActivityKeepsOneReactScreen() throws Exception {
    // recreate destroys the activity and builds it again from saved state; the check shows that
    // the restored fragment is not joined by a second one.
    ActivityController<Activity> controller = launch().recreate();
    ShadowLooper.idleMainLooper();
    long screens = ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments().stream()
        .filter(fragment -> fragment instanceof ReactNativeFragment).count();
    assertEquals(1, screens);
  }

  @Test
  public void backPressWithNoJavaScriptHandlerFinishes() throws Exception {
    Activity activity = launch().get();
    // No JavaScript back handler is registered in the test, so the press finishes the activity.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void newIntentReachesTheHostListeners() throws Exception {
    ActivityController<Activity> controller = launch();
    Intent[] received = new Intent[1];
    reactContext().addActivityEventListener(new BaseActivityEventListener() {
      @Override
      public void onNewIntent(Intent intent) {
        received[0] = intent;
      }
    });
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("advocacy://home"));
    // newIntent hands the intent to the activity, which must pass it to the React context's
    // activity listeners; the assertion follows without idling, so delivery is synchronous.
    controller.newIntent(link);
    assertEquals(link, received[0]);
  }
}
