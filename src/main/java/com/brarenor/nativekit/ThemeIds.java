package com.brarenor.nativekit;

/**
 * Names over R for the native kit's themes.
 */
public final class ThemeIds {
    public static final int Dialog_Theme = R.style.Dialog_Theme;
    public static final int SplashScreen_SplashTheme = R.style.SplashScreen_SplashTheme;
}
