/*
 * Exposes show and hide to JavaScript as "SPRSplashScreen", forwarding the current activity to
 * SplashDialog.
 */
package com.brarenor.nativekit.reactmodules.splash;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SPRSplashScreenModule extends ReactContextBaseJavaModule {

  public SPRSplashScreenModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "SPRSplashScreen";
  }

  @ReactMethod
  public void hide() {
    // The activity may be null here; hide then falls back to the activity remembered by the last
    // show, while show with null does nothing.
    SplashDialog.hide(getCurrentActivity());
  }

  @ReactMethod
  public void show() {
    SplashDialog.show(getCurrentActivity());
  }
}
