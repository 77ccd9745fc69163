// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReadableMap;

/** Props sent from JavaScript to a view, by their JS names. */
public class ReactStylesDiffMap {
  final ReadableMap mBackingMap;

  public ReactStylesDiffMap(ReadableMap props) {
    mBackingMap = props;
  }
}
