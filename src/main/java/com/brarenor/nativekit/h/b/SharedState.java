package com.brarenor.nativekit.h.b;

/**
 * Process-wide holder: getInstance returns null until setInstance is called, and each call to
 * setInstance replaces the previous instance.
 */
public class SharedState {
    private static SharedState instance;
    private int counter;
    private int total;


    public static void setInstance(SharedState state) {
        instance = state;
    }
    public static SharedState getInstance() {
        return instance;
    }

    public int getCounter() {
        return counter;
    }
    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }

    public void touch(int wait) {
    }
}
