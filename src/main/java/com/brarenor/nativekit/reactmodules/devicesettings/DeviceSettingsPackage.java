/*
 * A React Native package whose two factory methods both return the shared immutable empty list.
 * The host accepts it, but it gets no JavaScript module and no native view from it until one of
 * these methods returns one.
 */
package com.brarenor.nativekit.reactmodules.devicesettings;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers no native modules and no view managers.
 */
public class DeviceSettingsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
