// Plain stand-in for React Native's runtime, which cannot run on the JVM: its native libraries don't load under Robolectric and its Android library isn't served by Maven.
package com.facebook.react.modules.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the current activity for the permissions not yet granted and resolves a map of
 * permission -> "granted" / "denied" / "never_ask_again" once the result comes back.
 */
public class PermissionsModule extends ReactContextBaseJavaModule implements PermissionListener {
  private final Map<Integer, PermissionListener> mCallbacks = new HashMap<>();
  private int mRequestCode = 0;

  public PermissionsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "PermissionsAndroid";
  }

  public void requestMultiplePermissions(final ReadableArray permissions, final Promise promise) {
    final WritableMap result = Arguments.createMap();
    final ArrayList<String> toRequest = new ArrayList<>();
    for (int i = 0; i < permissions.size(); i++) {
      String permission = permissions.getString(i);
      if (getReactApplicationContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
        result.putString(permission, "granted");
      } else {
        toRequest.add(permission);
      }
    }
    if (toRequest.isEmpty()) {
      promise.resolve(result);
      return;
    }
    Activity activity = getCurrentActivity();
    if (!(activity instanceof PermissionAwareActivity)) {
      promise.reject("E_INVALID_ACTIVITY", "Tried to use permissions API while not attached to an Activity.");
      return;
    }
    final PermissionAwareActivity permissionAwareActivity = (PermissionAwareActivity) activity;
    mCallbacks.put(mRequestCode, (requestCode, requested, grantResults) -> {
      for (int i = 0; i < requested.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          result.putString(requested[i], "granted");
        } else if (permissionAwareActivity.shouldShowRequestPermissionRationale(requested[i])) {
          result.putString(requested[i], "denied");
        } else {
          result.putString(requested[i], "never_ask_again");
        }
      }
      promise.resolve(result);
      return true;
    });
    permissionAwareActivity.requestPermissions(toRequest.toArray(new String[0]), mRequestCode++, this);
  }

  /** Returns true once no request of this module is left waiting. */
  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    PermissionListener callback = mCallbacks.remove(requestCode);
    if (callback == null) {
      return false;
    }
    callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    return mCallbacks.isEmpty();
  }
}
