/*
 * Helpers for sharing files: one builds a FileProvider content URI whose authority comes from the
 * application, the other checks whether a package is installed.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brarenor.nativekit.reactmodules.sharemodule.Labeled;

import java.io.File;

public class FileShareUtils {

  /**
   * The application context must implement Labeled or the cast throws, and getLabel must name a
   * FileProvider authority declared for the app.
   */
  public static Uri getFileUri(final Context context, final File file) {
    return FileProvider.getUriForFile(
        context, ((Labeled) context.getApplicationContext()).getLabel(), file);
  }

  /**
   * Reports installed unless the package lookup throws NameNotFoundException.
   */
  public static boolean isPackageInstalled(final String packagename, final Context context) {
    boolean found = true;
    try {
      context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      found = false;
    }
    return found;
  }
}
