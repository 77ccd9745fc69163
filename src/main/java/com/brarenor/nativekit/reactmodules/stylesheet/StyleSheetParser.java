/*
 * Builds a SharedState from a React Native style map, copying only the color keys that are
 * present.
 */
package com.brarenor.nativekit.reactmodules.stylesheet;

import com.facebook.react.bridge.ReadableMap;
import com.brarenor.nativekit.h.b.SharedState;

public class StyleSheetParser {

  public static SharedState fromReadableMap(ReadableMap styles) {
    SharedState shared = new SharedState();

    // Missing keys leave whatever a new SharedState starts with; present keys are read with
    // getInt, so they must hold numbers.
    if (styles.hasKey("primaryColor")) {
      shared.setPrimaryColor(styles.getInt("primaryColor"));
    }
    if (styles.hasKey("secondaryColor")) {
      shared.setSecondaryColor(styles.getInt("secondaryColor"));
    }
    if (styles.hasKey("tertiaryColor")) {
      shared.touch(styles.getInt("tertiaryColor"));
    }
    return shared;
  }
}
