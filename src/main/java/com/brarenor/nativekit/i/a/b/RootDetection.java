/*
 * Base class for root detectors that holds a context and a weakly held callback. Both are set by
 * the constructor or by start, which then runs detect. Subclasses read them through getters that
 * throw if they were never set.
 */
package com.brarenor.nativekit.i.a.b;

import android.content.Context;

import java.lang.ref.WeakReference;

abstract public class RootDetection {
    private WeakReference<ResultCallback> callback;
    private Context context;


    RootDetection() { }
    RootDetection(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = new WeakReference<>(callback);
    }

    public void start(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = new WeakReference<>(callback);

        detect();
    }

    protected ResultCallback getCallback() {
        if (callback == null) {
            throw new IllegalStateException("RootDetection: Callback is null");
        }

        // Returns null once the callback has been garbage-collected, because only a weak reference
        // is kept.
        return callback.get();
    }

    protected Context getContext() {
        if (context == null) {
            throw new IllegalStateException("RootDetection: Context is null");
        }

        return context;
    }


    public abstract void detect();
}
