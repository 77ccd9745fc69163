/*
 * Holds two int colour values on one static instance that callers install with setInstance and
 * fetch with getInstance, which returns null until something is set.
 */
package com.brarenor.nativekit.h.b;

public class SharedState {
    /**
     * Not synchronized, and the last setInstance call wins.
     */
    private static SharedState instance;
    private int primaryColor;
    private int secondaryColor;


    public static void setInstance(SharedState state) {
        instance = state;
    }
    public static SharedState getInstance() {
        return instance;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }
    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }
    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void touch(int tertiaryColor) {
    }
}
