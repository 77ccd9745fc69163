package com.brarenor.nativekit;

/**
 * Names over R for the view ids of the native kit's screens.
 */
public final class NativeKitIds {
    public static final int toolbar = R.id.toolbar;
    public static final int webview = R.id.webview;
}
