// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
  /** Values exported to JavaScript once; null for none. */
  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public boolean canOverrideExistingModule() {
    return false;
  }
}
