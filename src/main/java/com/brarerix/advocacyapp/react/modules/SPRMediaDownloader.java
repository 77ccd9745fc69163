/*
 * Gives JavaScript a downloadMedia method that fetches one media item by URL through the shared
 * download helper and reports the result through one of two callbacks. The media type is parsed
 * from the same options map, and MediaDownloadCallback maps the helper's outcome onto the
 * callbacks.
 */
package com.brarerix.advocacyapp.react.modules;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brarenor.nativekit.reactmodules.sharemodule.asset.ShareMedia;
import com.brarenor.nativekit.reactmodules.sharemodule.options.MediaType;
import com.brarenor.nativekit.reactmodules.sharemodule.parser.ShareMapParser;
import com.brarenor.nativekit.reactmodules.sharemodule.util.DownloadHelper;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class SPRMediaDownloader extends ReactContextBaseJavaModule {
  private final ReactApplicationContext context;

  @Override
  public String getName() {
    return "SPRMediaDownloader";
  }

  @ReactMethod
  public final void downloadMedia(ReadableMap options, Callback successCallback, Callback failureCallback) {
    String url = options.getString("url");
    MediaType mediaType = ShareMapParser.parseMediaType(options);
    // A null or empty URL fails at once without starting a download, so only the failure callback
    // is invoked.
    if (url != null && !url.isEmpty()) {
      List<ShareMedia> mediaList = CollectionsKt.listOf(new ShareMedia(url, mediaType));
      DownloadHelper.DownloadCallback callback = new MediaDownloadCallback(failureCallback, successCallback);
      // A new helper is made for each call, and the outcome reaches JavaScript only through the
      // callback passed in.
      DownloadHelper downloadHelper = new DownloadHelper(this.context);
      downloadHelper.download(mediaList, callback);
    } else {
      Log.d("InvalidUrl", "Invalid url");
      failureCallback.invoke("Invalid url");
    }
  }

  public SPRMediaDownloader(ReactApplicationContext context) {
    super(context);
    this.context = context;
  }
}
