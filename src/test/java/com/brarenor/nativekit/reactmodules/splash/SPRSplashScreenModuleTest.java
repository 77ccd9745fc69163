/*
 * Checks the splash module's show and hide against the launch splash dialog and against a splash
 * dialog it creates itself. The launch splash is the latest dialog right after launch. Show and
 * hide are posted to the main thread, so each step idles the looper before checking ShadowDialog.
 * A later show builds a new dialog themed over the current activity, and hide closes that dialog.
 */
package com.brarenor.nativekit.reactmodules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenor.nativekit.R;
import com.brarerix.advocacyapp.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SPRSplashScreenModuleTest {

  @Test
  public void hideThenShowTheSplashOverTheCurrentActivity() throws Exception {
    Activity activity = AppStartTest.launch().get();
    // Taken straight after launch, so this is the splash that the launch itself opened.
    Dialog startSplash = ShadowDialog.getLatestDialog();
    SPRSplashScreenModule module = (SPRSplashScreenModule) AppStartTest.reactContext().getNativeModule("SPRSplashScreen");

    // Shows while the launch splash is up change nothing, so one hide leaves no splash behind.
    module.show();
    module.show();
    module.hide();
    ShadowLooper.idleMainLooper();
    // No new dialog was created by the two shows, and the single hide closed the launch splash.
    assertSame(startSplash, ShadowDialog.getLatestDialog());
    assertFalse(startSplash.isShowing());

    module.show();
    ShadowLooper.idleMainLooper();
    Dialog splash = ShadowDialog.getLatestDialog();
    // Once the launch splash is gone, show builds a new dialog rather than reopening the old one.
    assertNotSame(startSplash, splash);
    assertTrue(splash.isShowing());
    // The dialog's context wraps the current activity in the splash theme, so the splash takes
    // that theme's look while it is tied to the activity.
    ContextThemeWrapper context = (ContextThemeWrapper) splash.getContext();
    assertEquals(activity, context.getBaseContext());
    assertEquals(R.style.SplashScreen_SplashTheme, context.getThemeResId());
    // The first child of the content frame is the splash layout's root, and its first child is the
    // text view that shows the app name.
    ViewGroup splashRoot = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("Advocacy", ((TextView) splashRoot.getChildAt(0)).getText().toString());

    module.hide();
    ShadowLooper.idleMainLooper();
    // Hide closes the dialog that show created, not only the launch splash.
    assertFalse(splash.isShowing());
  }
}
