/*
 * A React Native package that hands the bridge one native module, SPRLinksHandler, built on the
 * given context, and no view managers.
 */
package com.brarenor.nativekit;

import com.brarenor.nativekit.reactmodules.linkhandler.SPRLinksHandler;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the link handler module.
 */
public class NativeKitPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The list is immutable, so adding another module means returning a new list.
        return Collections.singletonList(new SPRLinksHandler(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
