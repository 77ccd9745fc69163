// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view the app is started in; starting it makes the manager create the React context. */
public class ReactRootView extends FrameLayout {
  private ReactInstanceManager mReactInstanceManager;
  private String mJSModuleName;

  public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
    mReactInstanceManager = reactInstanceManager;
    mJSModuleName = moduleName;
    reactInstanceManager.attachRootView(this);
  }

  public void unmountReactApplication() {
    mReactInstanceManager = null;
    removeAllViews();
  }

  public String getJSModuleName() {
    return mJSModuleName;
  }
}
