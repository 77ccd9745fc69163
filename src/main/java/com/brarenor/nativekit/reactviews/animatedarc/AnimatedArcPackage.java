/*
 * A React Native package that supplies one view manager, SPRAnimatedArcManager, and an empty
 * module list.
 */
package com.brarenor.nativekit.reactviews.animatedarc;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the animated arc view and no modules.
 */
public class AnimatedArcPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The manager takes no context, so a new one is built on each call, apart from the React
        // context passed in.
        return Collections.singletonList(new SPRAnimatedArcManager());
    }
}
