// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Owns the one ReactInstanceManager, built from getPackages() on first use. */
public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
    }
    return mReactInstanceManager;
  }

  public boolean hasInstance() {
    return mReactInstanceManager != null;
  }

  public void clear() {
    mReactInstanceManager = null;
  }

  public abstract boolean getUseDeveloperSupport();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  /** Null means the bundle packaged in the app's assets. */
  protected String getJSBundleFile() {
    return null;
  }

  protected abstract List<ReactPackage> getPackages();
}
