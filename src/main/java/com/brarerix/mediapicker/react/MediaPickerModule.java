/*
 * Bridges the picker to JavaScript under the name SPRMediaPicker. open stores both callbacks,
 * rebuilds the shared MediaPicker options from the JavaScript map, and starts either the camera or
 * MediaPickerActivity under one request code. The listener registered in the constructor catches
 * that result. A camera result still goes through MediaOperations, which calls onOperationDone
 * back. A picker result goes straight to onOperationDone, which turns each item into a map for the
 * success callback.
 */
package com.brarerix.mediapicker.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.brarerix.mediapicker.ui.picker.MediaPickerActivity;

import app.media.picker.MediaPicker;
import app.media.task.MediaOperations;
import media.model.MediaItem;
import media.picker.PickerOptions;
import media.picker.util.IntentExtras;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Opens the picker screen, or the camera alone, for JavaScript and reports the processed items
 * through one of two callbacks.
 */
public class MediaPickerModule extends ReactContextBaseJavaModule implements MediaOperations.OperationListener {

    /**
     * Only results with this request code are handled here; results of other activities pass
     * through untouched.
     */
    private static final int REQUEST_PICK = 14100;

    /**
     * Set by the latest open call. A second open before the first result replaces both callbacks,
     * so only the newer call is answered.
     */
    private Callback successCallback;
    private Callback errorCallback;

    private final ActivityEventListener activityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK)
                return;
            if (resultCode != Activity.RESULT_OK) {
                // 14001 carries the throwable of a failure (a save, a crop, a denied permission);
                // anything else is a cancel.
                errorCallback.invoke(resultCode == 14001
                        ? String.valueOf(data.getSerializableExtra("com.brarerix.mediapicler.ERROR")) : "Cancelled");
            } else if (MediaPicker.getOptions().isCameraOnly()) {
                // The camera returns one unprocessed item; the picker screen returns processed ones.
                MediaItem item = data.getParcelableExtra("data");
                // This module is the listener, so the processed single-item list comes back
                // through onOperationDone.
                MediaOperations.start(activity, MediaPickerModule.this, Collections.singletonList(item));
            } else {
                onOperationDone(data.<MediaItem>getParcelableArrayListExtra("data"));
            }
        }
    };

    public MediaPickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onActivityResult never reaches the module. It is registered
        // once, for each module instance.
        reactContext.addActivityEventListener(activityEventListener);
    }

    @Override
    public String getName() {
        return "SPRMediaPicker";
    }

    @ReactMethod
    public void open(ReadableMap options, Callback successCallback, Callback errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        // The options must be set before the camera-only check below, because that check reads
        // them.
        MediaPicker.init(PickerOptions.fromReadableMap(options));
        Activity activity = getCurrentActivity();
        Intent intent = MediaPicker.getOptions().isCameraOnly()
                ? IntentExtras.createCameraIntent(activity) : new Intent(activity, MediaPickerActivity.class);
        // The result comes back to the listener above, matched by REQUEST_PICK.
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onOperationDone(ArrayList<MediaItem> items) {
        WritableArray array = Arguments.createArray();
        for (MediaItem item : items) {
            WritableMap map = Arguments.createMap();
            // Each item becomes one map: type is the enum constant's name, mime is the format's
            // MIME string from toString, and duration and size go out as doubles.
            map.putString("uri", item.uri);
            map.putString("thumbnailUri", item.thumbnailUri);
            map.putString("filePath", item.filePath);
            map.putString("type", item.type.name());
            map.putString("mime", item.format.toString());
            map.putInt("width", item.width);
            map.putInt("height", item.height);
            map.putDouble("duration", item.duration);
            map.putDouble("size", item.size);
            array.pushMap(map);
        }
        // A React Native callback may be invoked only once, so each open call gets a single
        // answer, either here or through errorCallback.
        successCallback.invoke(array);
    }
}
