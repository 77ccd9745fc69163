package com.brarenor.nativekit;

/**
 * Names over R for the native kit's layouts.
 */
public final class NativeKitLayouts {
    public static final int activity_native_kit_web_view = R.layout.activity_native_kit_web_view;
}
