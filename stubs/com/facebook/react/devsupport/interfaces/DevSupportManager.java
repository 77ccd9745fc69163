// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
  void showDevOptionsDialog();

  /** Recreates the React context, as reloading the JavaScript would. */
  void handleReloadJS();
}
