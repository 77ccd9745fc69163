/*
 * Builds and launches an Android share chooser from React options. share takes the MIME type from
 * the options, collects one or more media assets and downloads them through DownloadHelper. In the
 * download callback it turns the files into content URIs, picks ACTION_SEND or
 * ACTION_SEND_MULTIPLE by count, and opens the chooser. When there is no asset or no URI comes
 * out, it falls back to shareText, which needs a non-empty message. Both paths end in
 * startChooser, which starts the activity and reports success or error.
 */
package com.brarenor.nativekit.reactmodules.sharemodule;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.brarenor.nativekit.R;
import com.brarenor.nativekit.reactmodules.sharemodule.asset.ShareMedia;
import com.brarenor.nativekit.reactmodules.sharemodule.options.MediaType;
import com.brarenor.nativekit.reactmodules.sharemodule.options.ShareKeys;
import com.brarenor.nativekit.reactmodules.sharemodule.parser.ShareMapParser;
import com.brarenor.nativekit.reactmodules.sharemodule.util.CollectionUtils;
import com.brarenor.nativekit.reactmodules.sharemodule.util.DownloadHelper;
import com.brarenor.nativekit.reactmodules.sharemodule.util.FileShareUtils;
import com.brarenor.nativekit.reactmodules.sharemodule.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareHelper {

  private static String getCommonMimeType(ReactApplicationContext reactContext, ArrayList<Uri> files) {
    String mimeType = null;
    for (Uri uri : files) {
      String extMimeType = reactContext.getContentResolver().getType(uri);
      if (extMimeType == null) {
        continue;
      }
      String newMimeType = extMimeType.substring(0, extMimeType.lastIndexOf("/")) + "/*";
      if (mimeType == null) {
        mimeType = newMimeType;
      } else if (!mimeType.equals(newMimeType)) {
        mimeType = "*/*";
        // Once two groups differ, no later file can narrow the type, so the loop stops.
        break;
      }
    }
    if (mimeType == null) {
      mimeType = "*/*";
    }
    return mimeType;
  }

  public static void share(final ReactApplicationContext reactContext,
                    final ReadableMap options,
                    final Callback success,
                    final Callback error) {

    String mimeType = null;
    boolean forceDialog = false;

    MediaType mediaType = ShareMapParser.parseMediaType(options);
    if (mediaType != null) {
      mimeType = mediaType.getMimeType();
    } else {
      // With no media type in the options, forceDialog makes the type come from the downloaded
      // files instead.
      forceDialog = true;
    }

    // Copied into effectively final locals so the download lambda can capture them.
    final boolean forceChooser = forceDialog;
    final String finalMimeType = mimeType;
    final String message = ShareMapParser.getString(options, ShareKeys.message);
    final String appChooserTitle = ShareMapParser.getString(options, ShareKeys.appChooserTitle);

    List<ShareMedia> assets = ShareMapParser.parseAssets(options);
    // A list of assets takes precedence; a single asset is used only when parseAssets gives none.
    if (CollectionUtils.isEmpty(assets)) {
      ShareMedia asset = ShareMapParser.parseAsset(options);
      if (asset == null) {
        shareText(reactContext, options, success, error);
        return;
      }
      assets = Collections.singletonList(asset);
    }

    DownloadHelper downloadHelper = new DownloadHelper(reactContext);
    downloadHelper.download(assets, (downloadSuccessAssets, downloadErrorAssets) -> {
      // Any failed download aborts the whole share: with three assets and one failure the message
      // reads "success: 2, failed: 1".
      if (CollectionUtils.isNotEmpty(downloadErrorAssets)) {
        String errorMsg = "Unable to download all assets :: success: " + downloadSuccessAssets.size() +
                           ", failed: " + downloadErrorAssets.size();
        error.invoke(errorMsg);
        return;
      }

      ArrayList<Uri> uris = new ArrayList<>();
      try {
        for (ShareMedia asset : downloadSuccessAssets) {
          // Each downloaded asset's url is read as a local file path and converted to a shareable
          // URI.
          File file = new File(Uri.parse(asset.getUrl()).getPath());
          Uri uri = FileShareUtils.getFileUri(reactContext, file);
          uris.add(uri);
        }
      } catch (Exception e) {
        // A conversion failure ends the loop and keeps only the URIs gathered before it; if that
        // leaves none, the share falls back to text below.
        e.printStackTrace();
      }

      if (uris.isEmpty()) {
        shareText(reactContext, options, success, error);
        return;
      }

      Intent shareIntent;
      if (uris.size() > 1) { // multiple assets
        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      } else {  // single asset
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
      }

      if (!StringUtils.isEmpty(message)) {
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
      }

      // Receiving apps need this grant to read the content URIs in EXTRA_STREAM.
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      shareIntent.setType(forceChooser ? getCommonMimeType(reactContext, uris) : finalMimeType);
      startChooser(reactContext, appChooserTitle, shareIntent, success, error);
    });
  }

  private static void startChooser(ReactApplicationContext reactContext, String appChooserTitle, Intent shareIntent, Callback success, Callback error) {
    // The chooser title defaults to the share_via string resource when the options give none.
    Intent chooserIntent = Intent.createChooser(shareIntent, appChooserTitle == null ? reactContext.getString(R.string.share_via) : appChooserTitle);

    try {
      reactContext.getCurrentActivity().startActivity(chooserIntent);
      // success fires once the chooser opens, not when an app is picked; a null current activity
      // throws above and is reported through error.
      success.invoke();
    } catch (Exception e) {
      error.invoke(e.getMessage());
    }
  }

  private static void shareText(ReactApplicationContext reactContext, final ReadableMap options, final Callback success, final Callback error) {
    String message = ShareMapParser.getString(options, ShareKeys.message);
    String appChooserTitle = ShareMapParser.getString(options, ShareKeys.appChooserTitle);
    if (StringUtils.isEmpty(message)) {
      // As the last fallback, an empty or missing message ends in an error.
      error.invoke("one of message, url or urls parameters should be valid");
      return;
    }

    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
    startChooser(reactContext, appChooserTitle, sendIntent, success, error);
  }
}
