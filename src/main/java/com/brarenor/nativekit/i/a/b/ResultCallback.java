/*
 * Receives a root-detection verdict, or an exception when detection fails.
 */
package com.brarenor.nativekit.i.a.b;

public interface ResultCallback {
    void onResult(boolean rooted);
    void onError(Exception x);
}
