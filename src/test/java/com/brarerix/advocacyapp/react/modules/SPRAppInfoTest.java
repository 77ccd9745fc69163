/*
 * Sets the secure device id and the build model, launches the app and checks each key of the
 * SPRAppInfo constants against the value it comes from. These sources are Build fields, the
 * default locale, the first supported ABI, the first line of /proc/version, the app's build values
 * and a boot time derived from two clocks. accessKey must be present but null.
 */
package com.brarerix.advocacyapp.react.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.brarerix.advocacyapp.AppStartTest;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SPRAppInfoTest {

  @Test
  public void getConstantsComputesEveryKey() throws Exception {
    // Set before launch so the module reads this id and not the empty default.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    ShadowBuild.setModel("Pixel 7 Pro");
    AppStartTest.launch();
    NativeModule module = AppStartTest.reactContext().getNativeModule("SPRAppInfo");
    // The boot time is the wall clock minus the time since boot. Taking it before and after
    // getConstants brackets the module's value, which can differ by the milliseconds between the
    // reads.
    long before = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    Map<String, Object> constants = ((SPRAppInfo) module).getConstants();

    assertEquals("a1b2c3d4", constants.get("deviceId"));
    // The family expected is the first word of the three-word model set above.
    assertEquals("Pixel", constants.get("deviceFamily"));
    assertEquals(Build.MODEL, constants.get("deviceModelName"));
    assertEquals(Build.MANUFACTURER, constants.get("deviceName"));
    assertEquals(Locale.getDefault().getLanguage(), constants.get("deviceLocale"));
    assertEquals(Locale.getDefault().getLanguage(), constants.get("language"));
    // The architecture is the first entry of the supported ABIs, which the platform orders by
    // preference.
    assertEquals(Build.SUPPORTED_ABIS[0], constants.get("deviceArch"));
    long bootTime = (Long) constants.get("deviceBootTime");
    assertTrue(bootTime >= before && bootTime <= System.currentTimeMillis() - SystemClock.elapsedRealtime());
    // The file is read from the machine that runs the test, so the test needs a host that has
    // /proc/version.
    try (BufferedReader reader = new BufferedReader(new FileReader("/proc/version"))) {
      assertEquals(reader.readLine(), constants.get("osKernelVersion"));
    }
    assertEquals("Advocacy", constants.get("appName"));
    assertEquals("com.brarerix.android.advocacy", constants.get("appId"));
    assertEquals("5.0.0", constants.get("appVersion"));
    assertEquals(80, constants.get("appVersionCode"));
    assertEquals("5.0.0", constants.get("jsBundleVersion"));
    // Build type and environment both come out as release in this test build.
    assertEquals("release", constants.get("buildType"));
    assertEquals("release", constants.get("appEnvironment"));
    assertEquals(Build.DISPLAY, constants.get("appBuildNumber"));
    assertEquals(Build.VERSION.RELEASE, constants.get("osVersion"));
    assertTrue((Long) constants.get("appStartTime") <= System.currentTimeMillis());
    // Checks that the key exists, since get returns null both for a missing key and for a null
    // value.
    assertTrue(constants.containsKey("accessKey"));
    assertNull(constants.get("accessKey"));
  }
}
