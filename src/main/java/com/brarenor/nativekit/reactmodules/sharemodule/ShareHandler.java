/*
 * Contract each social channel handler implements, so ShareDispatcher can forward single and
 * multiple share requests with the caller's options and two callbacks.
 */
package com.brarenor.nativekit.reactmodules.sharemodule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

public interface ShareHandler {

    void shareMultiple(final ReadableMap options, final Callback sharedCallback, final Callback cancelCallback);

    void shareSingle(final ReadableMap options, final Callback sharedCallback, final Callback cancelCallback);
}
