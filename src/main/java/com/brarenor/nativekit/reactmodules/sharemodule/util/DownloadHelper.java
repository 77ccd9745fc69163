/*
 * Turns a list of share media into local files: items whose URL starts with "http" are queued with
 * the system DownloadManager, and any other item counts as succeeded at once. Each enqueued
 * download ID maps to a DownloadTask, and one broadcast receiver, registered on the first remote
 * item, matches completion broadcasts to those tasks, queries the final status and sorts items
 * into succeeded and failed lists. When the two lists together reach the input size, the receiver
 * is unregistered and the callback gets both lists. The lists, task map and callback are instance
 * state that each non-empty download call resets.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.brarenor.nativekit.R;
import com.brarenor.nativekit.reactmodules.sharemodule.asset.ShareMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHelper {

  // Subdirectory under the downloads folder where files are stored
  private static Uri baseUri = Uri.parse("SharedAssets");
  private final DownloadManager downloadManager;
  private final Context context;
  /**
   * Set once in the constructor: true stores files in the shared public Downloads directory, false
   * in the app's own external files Downloads directory.
   */
  private final boolean useExternalPublicDir;
  /**
   * Holds the input list; the failed and succeeded lists grow as outcomes arrive, and isAllDone
   * compares their combined size to it.
   */
  private List<ShareMedia> items;
  private List<ShareMedia> failedItems;
  private List<ShareMedia> succeededItems;
  /**
   * Keyed by the ID that enqueue returns, so the receiver ignores broadcasts for downloads this
   * helper did not enqueue.
   */
  private Map<Long, DownloadTask> tasksById;
  /**
   * Non-null only while a run with remote items is pending; finishDownloads clears it after
   * unregistering.
   */
  private BroadcastReceiver receiver;
  private DownloadCallback callback;

  public DownloadHelper(final Context context) {
    this(context, false);
  }

  public DownloadHelper(final Context context, final boolean useExternalPublicDir) {
    this.context = context;
    this.useExternalPublicDir = useExternalPublicDir;
    this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    this.callback = null;
  }

  private String getExtension(final String fileUrl) {
    try {
      int dotIndex = fileUrl.lastIndexOf(".");
      return fileUrl.substring(dotIndex + 1);
    } catch (final Exception e) {
      return null;
    }
  }

  private void setCallback(DownloadCallback callback) {
    this.callback = callback;
  }

  private void initLists(final List<ShareMedia> items) {
    this.items = items;
    this.failedItems = new ArrayList<>();
    this.succeededItems = new ArrayList<>();
    this.tasksById = new HashMap<>();
  }

  /**
   * With 3 items, 2 succeeded and 1 failed gives 3 >= 3, so the run is complete.
   */
  private boolean isAllDone() {
    return failedItems.size() + succeededItems.size() >= items.size();
  }

  private BroadcastReceiver createReceiver() {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context, final Intent intent) {
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (tasksById.containsKey(downloadId) && tasksById.get(downloadId) != null) {
          final ShareMedia assetItem = tasksById.get(downloadId).getItem();
          try (final Cursor cursor =
                   downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            // If the query returns no row, the item goes into neither list.
            if (cursor.moveToFirst()) {
              final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
              final String downloadedUri =
                  cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
              // Statuses other than successful or failed, such as pending or paused, leave the
              // task open.
              switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                  // Keep the remote URL as caption and point the item at the local file
                  final ShareMedia succeededItem = assetItem.clone();
                  succeededItem.setCaption(succeededItem.getUrl());
                  succeededItem.setUrl(downloadedUri);
                  // The finished flag stops a repeated broadcast for the same ID from adding the
                  // item twice.
                  if (!tasksById.get(downloadId).isFinished()) {
                    tasksById.get(downloadId).markSucceeded();
                    succeededItems.add(succeededItem);
                  }
                  break;
                case DownloadManager.STATUS_FAILED:
                  if (!tasksById.get(downloadId).isFinished()) {
                    tasksById.get(downloadId).markFailed();
                    failedItems.add(assetItem);
                  }
                  break;
              }
            }
          } catch (Exception exception) {
            exception.printStackTrace();
            // A failed query or cursor read counts as a failure for that item, guarded the same
            // way against double counting.
            if (!tasksById.get(downloadId).isFinished()) {
              tasksById.get(downloadId).markFailed();
              failedItems.add(assetItem);
            }
          }
          // Checked after every matching broadcast, so whichever outcome arrives last triggers the
          // callback.
          if (isAllDone()) {
            finishDownloads();
          }
        }
      }
    };
  }

  private String buildLocalFileName(final String fileUrl) {
    final String extension = getExtension(fileUrl);
    return "asset_" + fileUrl.hashCode() + "." + extension;
  }

  /**
   * MimeTypeMap returns null for an unknown extension, and that null is passed to setMimeType as
   * it is.
   */
  private String getMimeType(final String fileUrl) {
    try {
      final String extension = getExtension(fileUrl);
      return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    } catch (final Exception e) {
      return null;
    }
  }

  /**
   * Unregistering first means no further broadcasts reach this helper; when every item was local
   * the receiver is null and only the callback runs.
   */
  private void finishDownloads() {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }

    callback.onDownloadsFinished(succeededItems, failedItems);
  }

  private String getFileBaseName(final String fileUrl) {
    try {
      return fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.lastIndexOf("."));
    } catch (final Exception e) {
      return null;
    }
  }

  private boolean isHttpUrl(final String fileUrl) {
    return fileUrl.startsWith("http") || fileUrl.startsWith("https");
  }

  /**
   * Null or empty input calls back at once with that same value as both lists and leaves instance
   * state untouched.
   */
  public void download(final List<ShareMedia> items, final DownloadCallback callback) {
    if (CollectionUtils.isEmpty(items)) {
      callback.onDownloadsFinished(items, items);
      return;
    }
    initLists(items);
    setCallback(callback);
    for (final ShareMedia assetItem : this.items) {
      final String fileUrl = assetItem.getUrl();
      if (isHttpUrl(fileUrl)) {
        // Registered lazily, once per run, on the first remote item.
        if (receiver == null) {
          receiver = createReceiver();
          context.registerReceiver(
              receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        final DownloadManager.Request request =
            new DownloadManager.Request(Uri.parse(fileUrl))
                .setTitle(context.getString(R.string.downloading))
                .setDescription(getFileBaseName(fileUrl))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setMimeType(getMimeType(fileUrl))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);
        // Relative to the Downloads directory chosen below, e.g. "SharedAssets/asset_<hash>.jpg".
        final String localFilePath = baseUri.getPath() + "/" + buildLocalFileName(fileUrl);
        if (useExternalPublicDir) {
          request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localFilePath);
        } else {
          request.setDestinationInExternalFilesDir(
              context, Environment.DIRECTORY_DOWNLOADS, localFilePath);
        }
        final long downloadId = downloadManager.enqueue(request);
        tasksById.put(downloadId, new DownloadTask(assetItem));
      } else {
        // Local items need no download and count as succeeded
        succeededItems.add(assetItem);
        // With any remote item still pending this stays false, and the receiver makes the final
        // call instead.
        if (isAllDone()) {
          finishDownloads();
          break;
        }
      }
    }
  }

  /**
   * Tracks one enqueued item; both mark methods only set finished, and the outcome itself is
   * recorded by which result list the receiver adds to.
   */
  private class DownloadTask {

    private ShareMedia item;
    private boolean finished;

    DownloadTask(final ShareMedia item) {
      this.item = item;
      this.finished = false;
    }

    ShareMedia getItem() {
      return item;
    }

    boolean isFinished() {
      return finished;
    }

    void markSucceeded() {
      this.finished = true;
    }

    void markFailed() {
      this.finished = true;
    }
  }

  /**
   * Successful remote items arrive pointing at the downloaded local URI, with their former remote
   * URL as caption.
   */
  public interface DownloadCallback {
    void onDownloadsFinished(
        final List<ShareMedia> succeededItems, final List<ShareMedia> failedItems);
  }
}
