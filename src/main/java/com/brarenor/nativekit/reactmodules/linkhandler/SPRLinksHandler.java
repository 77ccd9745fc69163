/*
 * Exposes to React Native JavaScript a URL check and a way to open a URL in the in-app
 * WebViewActivity. canOpenURL and openURL both accept any non-null, non-empty string. openURL
 * hands the URL to start, which launches WebViewActivity with the URL in the "sourceUrl" extra.
 * The promise then settles on whether launching threw.
 */
package com.brarenor.nativekit.reactmodules.linkhandler;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SPRLinksHandler extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "SPRLinksHandler";
    /**
     * Request code given to startActivityForResult when launching the web view.
     */
    private static final int REQUEST_CODE_WEB_VIEW = 12001;

    public SPRLinksHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void canOpenURL(String url, Promise promise) {
        // No scheme or format check is made, so "abc" resolves true while null or "" rejects.
        boolean supported = url != null && !url.isEmpty();

        if (!supported) {
            promise.reject(new JSApplicationIllegalArgumentException(
                    "Invalid URL: " + url));
        } else {
            promise.resolve(true);
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void openURL(String url, Promise promise) {
        boolean isValidUrl = url != null && !url.isEmpty();
        Exception error = null;

        if (isValidUrl) {
            try {
                start(getCurrentActivity(), url);
            } catch (Exception e) {
                // Failures while building or launching the intent are kept, so the promise can
                // reject with their message below.
                error = e;
            }
        }

        if (!isValidUrl) {
            promise.reject(new JSApplicationIllegalArgumentException(
                    "Invalid URL: " + url));
        } else if (error != null) {
            promise.reject(new JSApplicationIllegalArgumentException(
                    "Could not open URL '" + url + "': " + error.getMessage()));
        } else {
            promise.resolve(true);
        }
    }

    /**
     * Does nothing when activity is null; otherwise the "sourceUrl" key must match the extra that
     * WebViewActivity.setupWebView reads back.
     */
    public void start(final Activity activity, final String url) {
        if (activity == null) return;

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("sourceUrl", url);
      activity.startActivityForResult(intent, REQUEST_CODE_WEB_VIEW);
    }
}
