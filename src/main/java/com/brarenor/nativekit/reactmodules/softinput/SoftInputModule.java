/*
 * React Native module that lets JavaScript change how the current activity's window responds to
 * the soft keyboard. It exports the platform's adjust and state flags as constants, applies a
 * requested mode on the main thread, and remembers a default mode that resetToDefault reapplies.
 */
package com.brarenor.nativekit.reactmodules.softinput;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class SoftInputModule extends ReactContextBaseJavaModule {
  /**
   * Starts as adjust-nothing until JavaScript sets another default; kept only in this module
   * instance.
   */
  private int mDefaultMode = SOFT_INPUT_ADJUST_NOTHING;

  public SoftInputModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public Map<String, Object> getConstants() {
    // Adjust and state flags occupy different bits, so JavaScript can combine them, e.g.
    // adjustResize (0x10) OR stateHidden (0x2) gives 0x12.
    Map<String, Object> constants = new HashMap<>();
    constants.put("adjustResize", SOFT_INPUT_ADJUST_RESIZE);
    constants.put("adjustPan", SOFT_INPUT_ADJUST_PAN);
    constants.put("adjustNothing", SOFT_INPUT_ADJUST_NOTHING);
    constants.put("stateHidden", SOFT_INPUT_STATE_HIDDEN);
    constants.put("stateVisible", SOFT_INPUT_STATE_VISIBLE);
    return constants;
  }

  @Override
  public String getName() {
    return "SoftInputModule";
  }

  @ReactMethod
  public void resetToDefault() {
    setMode(mDefaultMode);
  }

  @ReactMethod
  public void setDefaultMode(final int mode) {
    // Passing the current default again does nothing, so restoring it after a temporary setMode
    // needs resetToDefault.
    if (mode != mDefaultMode) {
      mDefaultMode = mode;
      setMode(mDefaultMode);
    }
  }

  @ReactMethod
  public void setMode(final int mode) {
    // Window changes belong on the main thread, while React methods run on the native modules
    // thread, so the change is posted and applied later.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            Activity activity = getReactApplicationContext().getCurrentActivity();
            // With no current activity the request is dropped, not retried.
            if (activity != null) {
              Window window = activity.getWindow();
              window.setSoftInputMode(mode);
            }
          }
        });
  }
}
