/*
 * Adapts the download helper's completion callback to the two JavaScript callbacks passed into
 * downloadMedia, so JavaScript receives either an error message or a single URL.
 */
package com.brarerix.advocacyapp.react.modules;

import com.facebook.react.bridge.Callback;
import com.brarenor.nativekit.reactmodules.sharemodule.asset.ShareMedia;
import com.brarenor.nativekit.reactmodules.sharemodule.util.CollectionUtils;
import com.brarenor.nativekit.reactmodules.sharemodule.util.DownloadHelper;

import java.util.List;

final class MediaDownloadCallback implements DownloadHelper.DownloadCallback {
  final Callback failureCallback;
  final Callback successCallback;

  @Override
  public final void onDownloadsFinished(List<ShareMedia> downloadedMediaList, List<ShareMedia> list) {
    // Only the first downloaded item is reported, because downloadMedia requests exactly one item;
    // an empty result becomes a failure message.
    if (CollectionUtils.isEmpty(downloadedMediaList)) {
      this.failureCallback.invoke("Unable to download media");
    } else {
      String url = downloadedMediaList.get(0).getUrl();
      this.successCallback.invoke(url);
    }
  }

  MediaDownloadCallback(Callback failureCallback, Callback successCallback) {
    this.failureCallback = failureCallback;
    this.successCallback = successCallback;
  }
}
