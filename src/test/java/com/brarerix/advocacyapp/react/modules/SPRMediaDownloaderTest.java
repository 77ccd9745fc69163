/*
 * Drives the media downloader module and plays the system download manager's part through its
 * Robolectric shadow. download() passes the options with callbacks that record their first
 * argument. systemFinishes looks up the enqueued request by id, writes its file on success, sets
 * the status and broadcasts completion, then drains the looper so the module's receiver answers.
 */
package com.brarerix.advocacyapp.react.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;

import com.brarerix.advocacyapp.AppStartTest;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPRMediaDownloaderTest {
  /**
   * Each list gets the first argument of every call to its callback, in call order.
   */
  private final List<Object> ok = new ArrayList<>();
  private final List<Object> failed = new ArrayList<>();
  private SPRMediaDownloader module;

  /** Plays the system's part for download id: writes the file on success, sets the status and broadcasts completion. */
  public static File systemFinishes(long id, boolean success) throws Exception {
    // The shadow hands out ids from 0 in enqueue order, so the first request that reaches the
    // download manager is id 0.
    DownloadManager.Request request = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class)).getRequest(id);
    File file = new File(shadowOf(request).getDestination().getPath());
    if (success) {
      file.getParentFile().mkdirs();
      // Three bytes are enough to give a real file at the destination that the module reports.
      Files.write(file.toPath(), new byte[]{1, 2, 3});
    }
    // The module reads this status, so setting it before the broadcast decides between success and
    // failure.
    shadowOf(request).setStatus(success ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    // Runs the receiver the broadcast reached, so the callbacks have been called by the time this
    // returns.
    ShadowLooper.idleMainLooper();
    return file;
  }

  @Before
  public void start() throws Exception {
    AppStartTest.launch();
    module = (SPRMediaDownloader) AppStartTest.reactContext().getNativeModule("SPRMediaDownloader");
  }

  private void download(ReadableMap options) {
    Callback success = args -> ok.add(args[0]);
    Callback failure = args -> failed.add(args[0]);
    module.downloadMedia(options, success, failure);
  }

  @Test
  public void downloadMediaGivesTheLocalFileUri() throws Exception {
    download(JavaOnlyMap.of("url", "https://cdn.example.com/media/photo.jpg", "type", "image"));
    File file = systemFinishes(0, true);

    assertEquals(Uri.fromFile(file).toString(), ok.get(0));
    // Downloads go under the app's external files Download folder, in SharedAssets, with names
    // starting asset_.
    assertTrue(file.getPath().startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir("Download").getPath() + "/SharedAssets/asset_"));
    assertTrue(failed.isEmpty());
  }

  @Test
  public void missingUrlOrFailedDownloadFails() throws Exception {
    download(JavaOnlyMap.of("type", "image"));
    download(JavaOnlyMap.of("url", ""));
    download(JavaOnlyMap.of("url", "https://cdn.example.com/media/clip.mp4", "type", "video"));
    // The first two calls fail before anything is enqueued, so the video request gets id 0.
    systemFinishes(0, false);

    // The two invalid-url failures come straight from the calls, in order, and the download
    // failure follows the broadcast.
    assertEquals(List.of("Invalid url", "Invalid url", "Unable to download media"), failed);
    assertTrue(ok.isEmpty());
  }
}
