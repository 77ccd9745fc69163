/*
 * A ReactRootView that turns on Android's obscured-touch filtering when built and leaves each
 * obscured-touch decision to its own ObscuredTouchHandler, which may switch the filter off.
 */
package com.brarenor.nativekit.security;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brarenor.nativekit.security.overlay.ObscuredTouchHandler;

import com.facebook.react.ReactRootView;

public class SecureReactRootView extends ReactRootView {
    private ObscuredTouchHandler touchHandler;

    public SecureReactRootView(Context context) {
        this(context, null);
    }

    public SecureReactRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecureReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each view owns its own handler, so a choice to ignore the overlay warning affects only
        // this view.
        this.touchHandler = new ObscuredTouchHandler();
        this.setFilterTouchesWhenObscured(true);
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent evt) {
        // Returning false drops the touch event. The method reference lets the handler turn
        // filtering off once the user chooses to ignore the warning.
        return touchHandler.interceptObscuredTouch(getContext(), evt, this::setFilterTouchesWhenObscured);
    }
}
