// Plain stand-in for the react-native-code-push package: it needs React Native's runtime, which cannot run on the JVM, so it registers nothing.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {
  public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
  }

  /** Null: no downloaded update, so the bundle packaged with the app is used. */
  public static String getJSBundleFile() {
    return null;
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
