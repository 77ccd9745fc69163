/*
 * Static helpers that read device details: the first space-separated word of the build model, the
 * secure Android ID, and the kernel version. Errors are logged under one tag and give null or a
 * fallback value instead of being thrown.
 */
package com.brarenor.nativekit.h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {
    private static final String logTag = "com.brarenor.nativekit.h.a";

    public static String getDeviceFamily() {
        try {
            String deviceName = Build.MODEL;
            String[] temp = deviceName.split(" ");

            // split always gives at least one element, so a model with no space comes back whole,
            // and "Pixel 7" gives "Pixel".
            return temp[0];
        }
        catch (Exception e) {
            Log.e(logTag, "Error getting device family.", e);
        }

        // Reached only when the split throws, for example when MODEL is null.
        return null;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getKernelVersion() {
        BufferedReader reader = null;
        String version = System.getProperty("os.version");

        try {
            File kernel = new File("/proc/version");

            if (kernel.canRead()) {
                reader = new BufferedReader(new FileReader(kernel));
                version = reader.readLine();
            }
        }
        catch (Exception e) {
            Log.e(logTag, "Exception while attempting to read kernel information", e);
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    Log.e(logTag, "Exception while attempting to read kernel information", e);
                }
            }
        }

        // When /proc/version is unreadable or reading fails, this is still the os.version value;
        // an empty file gives null from readLine.
        return version;
    }
}
