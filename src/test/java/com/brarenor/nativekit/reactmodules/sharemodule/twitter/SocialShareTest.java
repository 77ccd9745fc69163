/*
 * Tests shareSingle and shareMultiple of the SPRShare module for the instagram, facebook and
 * twitter channels. It covers sending media or text to an installed app, falling back to a web
 * share link or an error when the app is missing, the Instagram alert shown before launching the
 * app, and the errors for bad options, failed downloads and files outside the shared folders.
 * setUp grants the storage permissions so no request interrupts a share, and install makes a
 * package visible to the package manager. started and clipboard idle the main looper first so
 * posted work runs before they read.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.twitter;

import static com.brarerix.advocacyapp.react.modules.SPRMediaDownloaderTest.systemFinishes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brarenor.nativekit.reactmodules.sharemodule.ShareManager;
import com.brarerix.advocacyapp.AppStartTest;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
  /**
   * The authority prefix of the app's FileProvider URIs; the path after it names the shared root,
   * such as cache or external_files.
   */
  private static final String PROVIDER = "content://com.brarerix.android.advocacy.provider/";
  private final List<Object> results = new ArrayList<>();
  private final Callback ok = args -> results.add("ok");
  private final Callback error = args -> results.add(args[0]);
  private ActivityController<Activity> controller;
  private Activity activity;
  private ShareManager share;

  @Before
  public void start() throws Exception {
    controller = AppStartTest.launch();
    activity = controller.get();
    share = (ShareManager) AppStartTest.reactContext().getNativeModule("SPRShare");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /**
   * Adding a bare PackageInfo is enough for the module to treat that app as installed.
   */
  private static void install(String pkg) throws Exception {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  /** The next intent the activity started; a chooser is unwrapped to the intent it offers. */
  private Intent started() {
    ShadowLooper.idleMainLooper();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // Unwrapping the chooser lets the same checks apply whether a share goes straight to the app
    // or through a chooser.
    return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
  }

  private static String clipboard() {
    ShadowLooper.idleMainLooper();
    // Reads the text of the first item of the primary clip, where the message is copied.
    return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
  }

  private static String cacheFile(String name) {
    return "file://" + new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
  }

  @Test
  public void shareSingleSendsTheMediaToTheInstalledApp() throws Exception {
    install("com.twitter.android");
    share.shareSingle(JavaOnlyMap.of("social", "twitter", "url", "https://cdn.example.com/media/photo.jpg", "type", "image",
        "message", "Hi"), ok, error);
    File photo = systemFinishes(0, true);
    Intent tweet = started();
    // The intent targets the installed app's package, and the downloaded image is shared as a
    // content URI.
    assertEquals("com.twitter.android", tweet.getPackage());
    assertEquals("image/*", tweet.getType());
    assertEquals(Uri.parse(PROVIDER + "external_files/Download/SharedAssets/" + photo.getName()), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
    assertEquals("Hi", tweet.getStringExtra(Intent.EXTRA_TEXT));
    // The message goes both into EXTRA_TEXT and onto the clipboard.
    assertEquals("Hi", clipboard());

    install("com.instagram.android");
    // A local cache file needs no download and maps to the provider's cache path.
    share.shareSingle(JavaOnlyMap.of("social", "instagram", "url", cacheFile("clip.mp4"), "type", "video", "message", "Caption"), ok, error);
    Intent post = started();
    assertEquals("com.instagram.android", post.getPackage());
    assertEquals("video/*", post.getType());
    assertEquals(Uri.parse(PROVIDER + "cache/clip.mp4"), post.getParcelableExtra(Intent.EXTRA_STREAM));
    // For Instagram, only the clipboard is checked for the caption.
    assertEquals("Caption", clipboard());
    assertEquals(List.of("ok", "ok"), results);
  }

  @Test
  public void shareMultipleDownloadsThenSendsToTheInstalledApp() throws Exception {
    install("com.facebook.katana");
    share.shareMultiple(JavaOnlyMap.of("social", "facebook", "message", "Hi", "assets", JavaOnlyArray.of(
        JavaOnlyMap.of("url", "https://cdn.example.com/a.jpg", "type", "image"),
        JavaOnlyMap.of("url", "https://cdn.example.com/b.jpg", "type", "image"))), ok, error);
    // Both downloads must finish before the app is started.
    File a = systemFinishes(0, true);
    File b = systemFinishes(1, true);
    Intent post = started();
    assertEquals(Intent.ACTION_SEND_MULTIPLE, post.getAction());
    assertEquals("com.facebook.katana", post.getPackage());
    assertEquals("image/*", post.getType());
    // Here the URIs sit under external rather than the external_files root that the single-share
    // test gets.
    assertEquals(List.of(Uri.parse(PROVIDER + "external/Download/SharedAssets/" + a.getName()),
        Uri.parse(PROVIDER + "external/Download/SharedAssets/" + b.getName())), post.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    assertEquals("Hi", clipboard());
    // The whole batch reports a single ok.
    assertEquals(List.of("ok"), results);
  }

  @Test
  public void appsNotInstalledFallBackToTheWebOrAnError() {
    // None of the apps is installed in this test.
    JavaOnlyMap link = JavaOnlyMap.of("url", "https://example.com/page", "type", "link", "message", "Hi there");
    link.putString("social", "facebook");
    share.shareSingle(link, ok, error);
    // The Facebook single share falls back to the sharer page with the URL encoded; the message is
    // left out.
    assertEquals("https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fexample.com%2Fpage", started().getDataString());
    share.shareMultiple(link, ok, error);
    link.putString("social", "twitter");
    share.shareMultiple(link, ok, error);
    // The Facebook multiple share above has no web fallback and reports the app as missing.
    // Twitter still falls back to its tweet page for shareMultiple, with the message encoded as
    // text (a space becomes %20).
    assertEquals("https://twitter.com/intent/tweet?url=https%3A%2F%2Fexample.com%2Fpage&text=Hi%20there", started().getDataString());
    link.putString("social", "instagram");
    share.shareSingle(link, ok, error);
    share.shareMultiple(link, ok, error);

    assertEquals(List.of("ok", "Facebook app is not installed", "ok", "Instagram app is not installed",
        "Instagram app is not installed"), results);
  }

  @Test
  public void instagramPublishDialogThenLaunchesTheApp() throws Exception {
    install("com.instagram.android");
    // Registers a launcher activity so the module can find Instagram's launch intent.
    ComponentName main = new ComponentName("com.instagram.android", "com.instagram.android.Main");
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    JavaOnlyMap options = JavaOnlyMap.of("social", "instagram", "message", "Caption", "alertMessage", "Pick them in Instagram",
        "assets", JavaOnlyArray.of(JavaOnlyMap.of("url", cacheFile("a.jpg"), "type", "image")));

    share.shareMultiple(options, ok, error);
    // With alertMessage set and showAlert not given, a dialog shows the message, and no callback
    // fires until it is answered.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Pick them in Instagram", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    assertTrue(results.isEmpty());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Confirming launches the app's main activity and copies the caption.
    assertEquals(main, started().getComponent());
    assertEquals("Caption", clipboard());

    options = JavaOnlyMap.of("social", "instagram", "showAlert", false, "alertMessage", "ignored",
        "assets", JavaOnlyArray.of(JavaOnlyMap.of("url", cacheFile("a.jpg"), "type", "image")));
    share.shareMultiple(options, ok, error);
    // With showAlert false no new dialog appears, so the latest one is still the first, and the
    // app starts at once.
    assertEquals(dialog, ShadowDialog.getLatestDialog());
    assertEquals(main, started().getComponent());
    assertEquals(List.of("ok", "ok"), results);

    share.shareMultiple(JavaOnlyMap.of("social", "instagram", "alertMessage", "Pick them in Instagram",
        "assets", JavaOnlyArray.of(JavaOnlyMap.of("url", cacheFile("a.jpg"), "type", "image"))), ok, error);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // The negative button reports "Cancelled" through error once the main looper runs.
    ShadowLooper.idleMainLooper();
    assertEquals(List.of("ok", "ok", "Cancelled"), results);
  }

  @Test
  public void mediaOfUnknownTypeSharesTheMessageOnly() throws Exception {
    install("com.facebook.katana");
    install("com.twitter.android");
    for (String app : new String[]{"facebook", "twitter"}) {
      // With no type option, the share is sent as text/plain carrying only the message.
      share.shareSingle(JavaOnlyMap.of("social", app, "url", cacheFile("a.bin"), "message", "Hi"), ok, error);
      Intent post = started();
      assertEquals("text/plain", post.getType());
      assertEquals("Hi", post.getStringExtra(Intent.EXTRA_TEXT));
    }
    assertEquals(List.of("ok", "ok"), results);
  }

  @Test
  public void failedDownloadsUnsharedFilesAndAClosedAppReachTheError() throws Exception {
    install("com.facebook.katana");
    install("com.twitter.android");
    install("com.instagram.android");
    String[] apps = {"facebook", "twitter", "instagram"};
    // Facebook and twitter each get two downloads, with download ids 0 to 3 in submit order, and
    // the second download of each fails.
    for (int i = 0; i < 2; i++) {
      share.shareMultiple(JavaOnlyMap.of("social", apps[i], "assets", JavaOnlyArray.of(
          JavaOnlyMap.of("url", "https://cdn.example.com/a.jpg", "type", "image"),
          JavaOnlyMap.of("url", "https://cdn.example.com/b.jpg", "type", "image"))), ok, error);
      systemFinishes(2 * i, true);
      systemFinishes(2 * i + 1, false);
    }
    // the app's private files are outside the folders that its FileProvider shares
    String unshared = "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg").getPath();
    // Each app rejects the private file with "Unable to share" followed by its URL.
    for (String app : apps) {
      share.shareSingle(JavaOnlyMap.of("social", app, "url", unshared, "type", "image"), ok, error);
    }
    for (String app : apps) {
      share.shareSingle(JavaOnlyMap.of("social", app, "url", "https://cdn.example.com/photo.jpg", "type", "image"), ok, error);
    }
    // The activity is destroyed before downloads 4 to 6 finish, and each of those shares then
    // reports its app as not installed, although all three were installed above.
    controller.pause().stop().destroy();
    for (int id = 4; id < 7; id++) {
      systemFinishes(id, true);
    }

    // Each failed batch reports one success and one failure.
    String failed = "Unable to download all assets :: success: 1, failed: 1";
    assertEquals(List.of(failed, failed, "Unable to share " + unshared, "Unable to share " + unshared,
        "Unable to share " + unshared, "Facebook app is not installed", "Twitter app is not installed",
        "Instagram app is not installed"), results);
  }

  @Test
  public void unknownChannelAndInvalidOptionsAreRejected() throws Exception {
    // An unknown social value and a missing one both report "null channel is not supported".
    share.shareSingle(JavaOnlyMap.of("social", "youtube", "message", "Hi"), ok, error);
    share.shareMultiple(JavaOnlyMap.of("message", "Hi"), ok, error);
    install("com.instagram.android");
    install("com.twitter.android");
    install("com.facebook.katana");
    // With the apps installed, each option set lacks what its channel needs: Instagram single has
    // no url, Instagram multiple gives url instead of assets, twitter gets an unsupported gif
    // type, and Facebook multiple has neither message nor assets.
    share.shareSingle(JavaOnlyMap.of("social", "instagram", "message", "Hi"), ok, error);
    share.shareMultiple(JavaOnlyMap.of("social", "instagram", "url", cacheFile("a.jpg"), "type", "image"), ok, error);
    share.shareSingle(JavaOnlyMap.of("social", "twitter", "url", cacheFile("a.gif"), "type", "gif"), ok, error);
    share.shareMultiple(JavaOnlyMap.of("social", "facebook"), ok, error);

    assertEquals(List.of("null channel is not supported", "null channel is not supported", "invalid url parameters",
        "assets parameter is invalid", "invalid message or url parameters", "invalid message or urls parameters"), results);
  }
}
