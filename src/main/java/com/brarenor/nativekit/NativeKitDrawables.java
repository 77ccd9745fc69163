package com.brarenor.nativekit;

/**
 * Names over R for the native kit's drawables.
 */
public final class NativeKitDrawables {
    public static final int spr_nk_ic_arrow_back_white_24dp = R.drawable.spr_nk_ic_arrow_back_white_24dp;
}
