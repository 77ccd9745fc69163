/*
 * Requests Android runtime permissions through React Native's PermissionsModule and turns the
 * outcome into one of two callbacks. request stores the callbacks and permission names, builds a
 * new PermissionsModule and passes this object to it as the Promise. The activity's permission
 * result must then be forwarded through handleResult so the module can settle that promise.
 * resolve calls the grant callback only when every requested permission is "granted", and each
 * reject overload passes a single message to the reject callback. reset clears the stored state
 * between requests.
 */
package com.brarenor.nativekit.h.c;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.permissions.PermissionsModule;

public class PermissionRequest implements Promise {
    private final ReactApplicationContext reactContext;
    private RequestCallback grantCallback;
    private RequestCallback rejectCallback;
    private PermissionsModule permissionsModule;
    private String[] permissions;


    public PermissionRequest(ReactApplicationContext context) {

        this.reactContext = context;
    }

    public void reset() {
        this.grantCallback = null;
        this.rejectCallback = null;
        this.permissionsModule = null;
        this.permissions = null;
    }

    public void request(String[] permissions, RequestCallback granted, RequestCallback rejected) {
        this.grantCallback = granted;
        this.rejectCallback = rejected;

        this.permissionsModule = new PermissionsModule(reactContext);
        this.permissions = permissions;

        WritableArray writableArray = new WritableNativeArray();

        for (String permission : permissions) {
            writableArray.pushString(permission);
        }

        this.permissionsModule.requestMultiplePermissions(writableArray, this);
    }

    /**
     * Returns false without delegating when no request is pending, that is before request or after
     * reset.
     */
    public boolean handleResult(int code, String[] permission, int[] result) {
        boolean rc = false;

        if (permissionsModule != null) {
            rc = permissionsModule.onRequestPermissionsResult(code, permission, result);
        }

        return rc;
    }

    @Override
    public void resolve(Object value) {
        // The module resolves with a map from permission name to status string, and the cast
        // relies on that shape.
        WritableMap data = (WritableMap) value;

        // For example, CAMERA "granted" with RECORD_AUDIO "denied" goes to the reject callback.
        if (allGranted(data, permissions)) {
            this.grantCallback.onComplete(this);
        }
        else {
            this.rejectCallback.onComplete(this, "permissions not available");
        }
    }

    @Override
    public void reject(String code, String message) {
        rejectCallback.onComplete(this, message);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        rejectCallback.onComplete(this, throwable.getMessage());
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        rejectCallback.onComplete(this, message);
    }

    @Override
    public void reject(Throwable throwable) {
        rejectCallback.onComplete(this, throwable.getMessage());
    }

    @Override
    public void reject(String message) {
        rejectCallback.onComplete(this, message);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        // This overload has no message, so the code is passed on in its place.
        rejectCallback.onComplete(this, code);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        rejectCallback.onComplete(this, message);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        rejectCallback.onComplete(this, message);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
        rejectCallback.onComplete(this, throwable.getMessage());
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
        rejectCallback.onComplete(this, throwable.getMessage());
    }

    // ***
    // Functions

    private boolean allGranted(WritableMap data, String[] permissions) {
        // Starts true, so an empty permission list counts as all granted.
        boolean rc = true;

        for (String permission : permissions) {
            if (!data.getString(permission).equals("granted")) {
                rc = false;
                break;
            }
            else {
                rc = true;
            }
        }

        return rc;
    }
    
    // ***
    // Nested

    public interface RequestCallback {
        /**
         * Grant callbacks get no extra args, and reject callbacks get one message string.
         */
        void onComplete(PermissionRequest permissionRequest, Object... args);
    }
}
