/*
 * Exposes sharing to JavaScript as the SPRShare module. open, shareSingle and shareMultiple each
 * request storage read and write permission. Once it is granted, they hand the options and
 * callbacks to a new ShareDispatcher. Only one permission request is tracked in
 * mPermissionPromise: a new call resets and replaces a pending one, and either outcome clears it.
 * The module also forwards the platform's permission result to that request and publishes the
 * option keys and channel names as constants.
 */
package com.brarenor.nativekit.reactmodules.sharemodule;

import android.Manifest;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.PermissionListener;
import com.brarenor.nativekit.h.c.PermissionRequest;
import com.brarenor.nativekit.reactmodules.sharemodule.options.ShareChannel;
import com.brarenor.nativekit.reactmodules.sharemodule.options.ShareKeys;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ShareManager extends ReactContextBaseJavaModule implements PermissionListener {

  private static final String REACT_CLASS = "SPRShare";

  /**
   * Requested together before every share path.
   */
  private final String[] PERMISSIONS = {
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * The pending permission request, or null; onRequestPermissionsResult depends on it staying set
   * until a result arrives.
   */
  private PermissionRequest mPermissionPromise;

  public ShareManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public boolean canOverrideExistingModule() {
    // Lets this module replace an already registered module of the same name.
    return true;
  }

  @Override
  public Map<String, Object> getConstants() {
    try {
      final Map<String, String> optionsMap = new HashMap<>();
      // Every public String field of ShareKeys is exported under its field name, so adding such a
      // field there exposes a new option key to JavaScript.
      for (Field field : ShareKeys.class.getFields()) {
        if (field.getType() == String.class) {
          optionsMap.put(field.getName(), (String) field.get(ShareKeys.class));
        }
      }

      final Map<String, String> channelMap = new HashMap<>();
      for (ShareChannel channel : ShareChannel.values()) {
        // Key and value are both the channel's toString text.
        String channelValue = channel.toString();
        channelMap.put(channelValue, channelValue);
      }

      final Map<String, Object> constants = new HashMap<>();
      constants.put("OPTIONS", optionsMap);
      constants.put("CHANNEL", channelMap);

      return constants;
    } catch (Exception e) {
      // A reflection failure yields an empty map, so JavaScript then sees neither OPTIONS nor
      // CHANNEL.
      return new HashMap<>();
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (mPermissionPromise == null) {
      // Returning false reports that no tracked request handled this result.
      return false;
    }
    return mPermissionPromise.handleResult(requestCode, permissions, grantResults);
  }

  @ReactMethod
  public void open(final ReadableMap options, final Callback success, final Callback error) {
    if (mPermissionPromise != null) {
      // Any earlier pending request is reset and replaced, so only the newest call is tracked.
      mPermissionPromise.reset();
      mPermissionPromise = null;
    }

    mPermissionPromise = new PermissionRequest(getReactApplicationContext());
    mPermissionPromise.request(PERMISSIONS, (request, args) -> {
      new ShareDispatcher(getReactApplicationContext()).share(options, success, error);
      request.reset();
      // Clearing the field afterwards lets the next call start without resetting an already
      // finished request.
      mPermissionPromise = null;
    }, (request, args) -> {
      // On denial, the first callback argument is passed on as the error message.
      error.invoke(args[0]);
      request.reset();
      mPermissionPromise = null;
    });
  }

  @ReactMethod
  public void shareMultiple(final ReadableMap options, final Callback success, final Callback error) {
    if (mPermissionPromise != null) {
      mPermissionPromise.reset();
      mPermissionPromise = null;
    }

    mPermissionPromise = new PermissionRequest(getReactApplicationContext());
    mPermissionPromise.request(PERMISSIONS, (request, args) -> {
      // Same permission flow as open, but routed to ShareDispatcher.shareMultiple.
      new ShareDispatcher(getReactApplicationContext()).shareMultiple(options, success, error);
      request.reset();
      mPermissionPromise = null;
    }, (request, args) -> {
      error.invoke(args[0]);
      request.reset();
      mPermissionPromise = null;
    });
  }

  @ReactMethod
  public void shareSingle(final ReadableMap options, final Callback success, final Callback error) {
    if (mPermissionPromise != null) {
      mPermissionPromise.reset();
      mPermissionPromise = null;
    }

    mPermissionPromise = new PermissionRequest(getReactApplicationContext());
    mPermissionPromise.request(PERMISSIONS, (request, args) -> {
      // Same permission flow as open, but routed to ShareDispatcher.shareSingle.
      new ShareDispatcher(getReactApplicationContext()).shareSingle(options, success, error);
      request.reset();
      mPermissionPromise = null;
    }, (request, args) -> {
      error.invoke(args[0]);
      request.reset();
      mPermissionPromise = null;
    });
  }
}
