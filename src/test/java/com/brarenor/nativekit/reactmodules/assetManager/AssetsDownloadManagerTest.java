/*
 * Tests downloadAndSaveMediaAssets of the SPRAssetsManager bridge module. Remote assets are saved
 * into a SharedAssets folder, local file URLs pass through unchanged, and the success callback
 * fires only once every download has ended. Downloads are completed by hand through
 * systemFinishes, and ok and failed collect the first argument of each callback.
 */
package com.brarenor.nativekit.reactmodules.assetManager;

import static com.brarerix.advocacyapp.react.modules.SPRMediaDownloaderTest.systemFinishes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import com.brarerix.advocacyapp.AppStartTest;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AssetsDownloadManagerTest {
  private final List<Object> ok = new ArrayList<>();
  private final List<Object> failed = new ArrayList<>();

  @Before
  public void start() throws Exception {
    AppStartTest.launch();
  }

  /**
   * Looks the module up by its bridge name and records the first argument of each success or
   * failure call.
   */
  private void download(JavaOnlyMap options) {
    ((AssetsDownloadManager) AppStartTest.reactContext().getNativeModule("SPRAssetsManager"))
        .downloadAndSaveMediaAssets(options, args -> ok.add(args[0]), args -> failed.add(args[0]));
  }

  private static JavaOnlyMap asset(String url, String type) {
    return JavaOnlyMap.of("url", url, "type", type);
  }

  @Test
  public void assetsComeBackWithLocalPathsInThePublicDownloads() throws Exception {
    String local = "file://" + new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
    download(JavaOnlyMap.of("usePublicDir", true, "assets", JavaOnlyArray.of(
        asset("https://cdn.example.com/media/photo.jpg", "image"), asset(local, "video"))));
    // No callback has fired yet, because the result waits for the pending download.
    assertTrue(ok.isEmpty());
    File file = systemFinishes(0, true);

    // With usePublicDir set, the file lands under the public Downloads folder.
    assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/SharedAssets",
        file.getParent());
    List<?> result = ((JavaOnlyArray) ok.get(0)).toArrayList();
    assertEquals(Map.of("url", local, "type", "video"), result.get(0));
    assertEquals(Map.of("url", Uri.fromFile(file).toString(), "type", "image"), result.get(1));
    assertTrue(failed.isEmpty());
  }

  @Test
  public void oneFailedDownloadReportsTheCounts() throws Exception {
    download(JavaOnlyMap.of("assets", JavaOnlyArray.of(
        asset("https://cdn.example.com/media/a.jpg", "image"), asset("https://cdn.example.com/media/b.jpg", "image"))));
    File file = systemFinishes(0, true);
    systemFinishes(1, false);

    // Without usePublicDir, the app-specific external Download folder is used instead.
    assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir("Download").getPath() + "/SharedAssets", file.getParent());
    // One success and one failure produce a single failure message carrying both counts, and no
    // success call.
    assertEquals(List.of("Unable to download all assets :: success: 1, failed: 1"), failed);
    assertTrue(ok.isEmpty());
  }
}
