// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

  // A wildcard, so Java packages written against the Kotlin form (typed ViewManager lists) also implement it.
  List<? extends ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
