/*
 * Places plain text on the system clipboard under the given label, doing the work on the UI thread
 * and skipping it without error when no clipboard service is available.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.facebook.react.bridge.UiThreadUtil;

public class ClipboardHelper {

  public static void copyToClipboard(Context context, String label, String text) {
    // The copy is posted to the UI thread rather than run inline, so the clipboard may not hold
    // the text yet when this method returns.
    UiThreadUtil.runOnUiThread(
        () -> {
          ClipboardManager clipboard =
              (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
          if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
          }
        });
  }
}
