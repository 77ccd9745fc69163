package com.brarerix.advocacyapp.utils;

/**
 * The native methods resolve only after the static block loads the library during class
 * initialization.
 */
public final class KeyManager {
  public final native String getGoogleApiKey();

  public final native String getKey(String appId);

  static {
    new KeyManager.Companion();
    // Both native methods are implemented in this library.
    System.loadLibrary("native-lib");
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
