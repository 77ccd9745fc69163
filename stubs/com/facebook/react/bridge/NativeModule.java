// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react.bridge;

public interface NativeModule {
  /** The name JavaScript finds the module by. */
  String getName();

  boolean canOverrideExistingModule();
}
