/*
 * Tests the SPRShare module's constants and its open method, which shares through the system
 * chooser. open asks for the storage permissions when they are not held, so the first share in
 * each test goes on only after answer replies; later shares grant them up front. chooser unwraps
 * the chooser to the send intent it carries, and ok and error append to one results list so the
 * order of callbacks can be checked.
 */
package com.brarenor.nativekit.reactmodules.sharemodule;

import static com.brarerix.advocacyapp.react.modules.SPRMediaDownloaderTest.systemFinishes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;


import com.brarerix.advocacyapp.AppStartTest;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
  /**
   * The order matters because answer compares this array with the request and replies with one
   * result per entry.
   */
  private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
  private final List<Object> results = new ArrayList<>();
  private final Callback ok = args -> results.add("ok");
  private final Callback error = args -> results.add(args[0]);
  private Activity activity;
  private ShareManager share;

  @Before
  public void start() throws Exception {
    activity = AppStartTest.launch().get();
    share = (ShareManager) AppStartTest.reactContext().getNativeModule("SPRShare");
  }

  /** Answers the pending permission request as the user would, and checks that the storage permissions were asked. */
  private void answer(int result) {
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertArrayEquals(STORAGE, request.requestedPermissions);
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
  }

  /**
   * Checks the chooser's action and title, then returns the intent it offers through EXTRA_INTENT.
   */
  private Intent chooser(String title) {
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  @Test
  public void constantsListOptionsAndChannels() {
    // Each key in both maps is also its own value.
    Map<String, Object> constants = share.getConstants();
    assertEquals(Map.of("social", "social", "message", "message", "assets", "assets", "url", "url", "type", "type",
        "usePublicDir", "usePublicDir", "showAlert", "showAlert", "alertMessage", "alertMessage",
        "appChooserTitle", "appChooserTitle"), constants.get("OPTIONS"));
    assertEquals(Map.of("instagram", "instagram", "facebook", "facebook", "twitter", "twitter"), constants.get("CHANNEL"));
  }

  @Test
  public void openSharesTextOneAssetOrSeveralThroughTheChooser() throws Exception {
    share.open(JavaOnlyMap.of("message", "Hello"), ok, error);
    answer(PackageManager.PERMISSION_GRANTED);
    // Without appChooserTitle, the chooser title is "Share via".
    Intent text = chooser("Share via");
    assertEquals(Intent.ACTION_SEND, text.getAction());
    assertEquals("text/plain", text.getType());
    assertEquals("Hello", text.getStringExtra(Intent.EXTRA_TEXT));

    // With the permissions granted beforehand, no request is made, so the remaining shares go
    // straight on.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    share.open(JavaOnlyMap.of("url", "https://cdn.example.com/media/photo.jpg", "type", "image", "appChooserTitle", "Pick"), ok, error);
    // The remote photo must finish downloading before the chooser is started.
    File photo = systemFinishes(0, true);
    Intent one = chooser("Pick");
    assertEquals(Intent.ACTION_SEND, one.getAction());
    assertEquals("image/*", one.getType());
    // The saved file is exposed as a FileProvider content URI under external_files, and the
    // receiver gets read permission on it.
    assertEquals(Uri.parse("content://com.brarerix.android.advocacy.provider/external_files/Download/SharedAssets/" + photo.getName()),
        one.getParcelableExtra(Intent.EXTRA_STREAM));
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, one.getFlags());

    shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
    shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    String cache = "file://" + RuntimeEnvironment.getApplication().getCacheDir();
    share.open(JavaOnlyMap.of("message", "Look", "assets", JavaOnlyArray.of(
        JavaOnlyMap.of("url", cache + "/a.png", "type", "image"), JavaOnlyMap.of("url", cache + "/b.mp4", "type", "video"))), ok, error);
    Intent several = chooser("Share via");
    assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
    assertEquals("*/*", several.getType());
    assertEquals("Look", several.getStringExtra(Intent.EXTRA_TEXT));
    // Local cache files need no download and map to content URIs under cache.
    assertEquals(List.of(Uri.parse("content://com.brarerix.android.advocacy.provider/cache/a.png"),
        Uri.parse("content://com.brarerix.android.advocacy.provider/cache/b.mp4")),
        several.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    // Each of the three successful shares reports one ok.
    assertEquals(List.of("ok", "ok", "ok"), results);
  }

  @Test
  public void openReportsDeniedPermissionsAndMissingContent() {
    share.open(JavaOnlyMap.of("message", "Hello"), ok, error);
    // A denial reports "permissions not available" through error.
    answer(PackageManager.PERMISSION_DENIED);

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    // An empty options map and a lone asset of type "gif" both fail with the same missing-content
    // message.
    share.open(JavaOnlyMap.of(), ok, error);
    share.open(JavaOnlyMap.of("assets", JavaOnlyArray.of(JavaOnlyMap.of("url", "https://cdn.example.com/a.gif", "type", "gif"))), ok, error);

    assertEquals(List.of("permissions not available", "one of message, url or urls parameters should be valid",
        "one of message, url or urls parameters should be valid"), results);
  }
}
