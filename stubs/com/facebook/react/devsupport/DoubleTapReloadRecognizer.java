// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react.devsupport;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** Recognises the R key pressed twice within 200 ms outside a text field. */
public class DoubleTapReloadRecognizer {
  private boolean mDoRefresh = false;

  public boolean didDoubleTapR(int keyCode, View view) {
    if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
      return false;
    }
    if (mDoRefresh) {
      mDoRefresh = false;
      return true;
    }
    mDoRefresh = true;
    new Handler(Looper.getMainLooper()).postDelayed(() -> mDoRefresh = false, 200);
    return false;
  }
}
