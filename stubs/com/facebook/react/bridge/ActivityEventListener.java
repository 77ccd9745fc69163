// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onNewIntent(Intent intent);
}
