/*
 * React Native module whose setStyles turns a JavaScript style map into a SharedState through
 * StyleSheetParser and passes it to SharedState.setInstance.
 */
package com.brarenor.nativekit.reactmodules.stylesheet;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brarenor.nativekit.h.b.SharedState;

public class SPRNativeKitStyleSheet extends ReactContextBaseJavaModule {
  public SPRNativeKitStyleSheet(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "SPRNativeKitStyleSheet";
  }

  @ReactMethod
  public void setStyles(ReadableMap styles) {
    // Each call parses a new object from only the keys present in this map.
    SharedState.setInstance(StyleSheetParser.fromReadableMap(styles));
  }
}
