/*
 * Hands React Native exactly one native module, a new AssetsDownloadManager bound to the context
 * it is given, and no view managers, so JavaScript can reach the module once this package is in
 * the application's package list.
 */
package com.brarenor.nativekit.reactmodules.assetManager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

/**
 * Registers the asset download module.
 */
public class AssetsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new AssetsDownloadManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
