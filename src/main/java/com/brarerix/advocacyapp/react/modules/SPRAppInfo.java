/*
 * Exposes a fixed map of device and app facts to JavaScript as the constants of the SPRAppInfo
 * module. getConstants gathers hardware identifiers, locale, boot and start times, the access key
 * from the native KeyManager, and hardcoded version and build values into one map.
 * getApplicationName supplies the app label for that map.
 */
package com.brarerix.advocacyapp.react.modules;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.brarenor.nativekit.h.DeviceInfo;
import com.brarerix.advocacyapp.utils.KeyManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class SPRAppInfo extends ReactContextBaseJavaModule {
  private final ReactApplicationContext context;

  @Override
  public String getName() {
    return "SPRAppInfo";
  }

  private final String getApplicationName(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    int labelRes = applicationInfo.labelRes;
    String name;
    // A labelRes of 0 means the label was given as plain text rather than as a string resource, so
    // the non-localized label is used; otherwise the resource is looked up for the current locale.
    if (labelRes == 0) {
      name = applicationInfo.nonLocalizedLabel.toString();
    } else {
      name = context.getString(labelRes);
    }

    return name;
  }

  private final String getAppVersion() {
    return "5.0.0";
  }

  @Override
  public Map<String, Object> getConstants() {
    String appId = "com.brarerix.android.advocacy";
    String accessKey = new KeyManager().getKey(appId);
    String appVersion = this.getAppVersion();
    // Boot time is wall time minus the time since boot: at 1,700,000 ms now with 400,000 ms
    // elapsed, the boot stamp is 1,300,000 ms.
    Date bootTime = new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    HashMap<String, Object> constants = new HashMap<>();
    Context appContext = this.context;
    String deviceValue = DeviceInfo.getAndroidId(appContext);
    constants.put("deviceId", deviceValue);
    String value = Build.MODEL;
    constants.put("deviceModelName", value);
    value = Build.MANUFACTURER;
    constants.put("deviceName", value);
    value = Locale.getDefault().getLanguage();
    constants.put("deviceLocale", value);
    value = Locale.getDefault().getLanguage();
    constants.put("language", value);
    deviceValue = DeviceInfo.getDeviceFamily();
    constants.put("deviceFamily", deviceValue);
    // SUPPORTED_ABIS lists ABIs from most preferred, so entry 0 is the primary one; older releases
    // offer only CPU_ABI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      value = Build.SUPPORTED_ABIS[0];
    } else {
      value = Build.CPU_ABI;
    }

    constants.put("deviceArch", value);
    constants.put("deviceBootTime", bootTime.getTime());
    constants.put("appId", appId);
    constants.put("appVersion", appVersion);
    constants.put("appVersionCode", 80);
    // The JS bundle version reuses the app version string.
    constants.put("jsBundleVersion", appVersion);
    constants.put("accessKey", accessKey);
    constants.put("buildType", "release");
    constants.put("appEnvironment", "release");
    appContext = this.getReactApplicationContext();
    constants.put("appName", this.getApplicationName(appContext));
    value = Build.DISPLAY;
    constants.put("appBuildNumber", value);
    // Records when getConstants runs, not when the process launched.
    constants.put("appStartTime", (new Date()).getTime());
    value = Build.VERSION.RELEASE;
    constants.put("osVersion", value);
    deviceValue = DeviceInfo.getKernelVersion();
    constants.put("osKernelVersion", deviceValue);
    return constants;
  }

  public SPRAppInfo(ReactApplicationContext context) {
    super(context);
    this.context = context;
  }
}
