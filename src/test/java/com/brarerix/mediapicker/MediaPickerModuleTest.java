/*
 * Runs the media picker end to end on the app's own React host. open calls the module's open
 * method as the bridge would and returns the screen it started. The tests build that screen, act
 * as the user and the system camera, and send the screen's result back to the main activity, whose
 * module passes it to the recorded callbacks. setUp grants storage access, registers
 * TestMediaStore as the media provider and launches the app. waitFor drains the looper while
 * background work finishes.
 */
package com.brarerix.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.brarerix.advocacyapp.AppStartTest;
import com.brarerix.advocacyapp.MainActivity;
import com.brarerix.mediapicker.ui.picker.MediaPickerActivity;
import com.brarerix.mediapicker.ui.picker.camera.CameraActivity;
import com.brarerix.mediapicker.ui.preview.PreviewActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.brarerix.android.advocacy.R;
import media.model.Album;
import media.model.MediaItem;
import media.picker.util.IntentExtras;
import media.picker.util.MediaUtils;
import media.types.MediaType;

/**
 * The picker as JavaScript uses it: SPRMediaPicker.open(options, success, error) on the module that the
 * app's own React host created, through the picker screen or the camera, to the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerModuleTest {

    /**
     * Each entry is the full argument array of one callback call; the first element is the
     * payload.
     */
    private final List<Object[]> successes = new ArrayList<>();
    private final List<Object[]> errors = new ArrayList<>();
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the picker does not ask; the denied-permission test withdraws this
        // grant.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Rows inserted through MediaStore go to this provider, which is what gives the media uris
        // checked later.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        main = (MainActivity) AppStartTest.launch().get();
    }

    /** Calls the module by name as the bridge does and returns the screen it started. */
    private IntentForResult open(Object... options) throws Exception {
        NativeModule module = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule("SPRMediaPicker");
        Callback success = successes::add;
        Callback error = errors::add;
        // Every public method named open that carries the bridge annotation is called with the
        // options map and the two callbacks.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals("open") && method.isAnnotationPresent(ReactMethod.class)) {
                // JavaOnlyMap.of takes keys and values in turn, so the options list must
                // alternate; an empty list gives an empty map.
                method.invoke(module, JavaOnlyMap.of(options), success, error);
            }
        }
        // Takes the next for-result start from the main activity and removes it, so a second read
        // returns null if nothing else was started.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 10 ms real sleep, giving background threads time, and 50 ms of
        // looper time, so at most about 3 s of real time and 15 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if the limit runs out before the condition holds.
        assertTrue(condition.getAsBoolean());
    }

    /** Returns a finished screen's result to the activity that started it, as the system does. */
    private static void returnResult(Activity finished, Activity starter, Intent request) {
        // Only a finished screen has a final result to pass back.
        assertTrue(finished.isFinishing());
        // The original request intent is passed so the starter matches it to its pending request,
        // with the finished screen's code and data.
        shadowOf(starter).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        // A blank 40 × 30 bitmap at quality 90; the stream is closed here, so callers must not
        // reuse it.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private void addPhoto(String bucket, long dateAdded) throws Exception {
        // The file name joins bucket and date, for example Camera1.jpg, so names never collide
        // within a test.
        File file = new File(app.getExternalFilesDir(null), bucket + dateAdded + ".jpg");
        writeJpeg(new FileOutputStream(file), 40, 30);
        ContentValues row = new ContentValues();
        row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put("mime_type", "image/jpeg");
        row.put("_size", file.length());
        row.put("width", 40);
        row.put("height", 30);
        row.put("date_added", dateAdded);
        row.put("_data", file.getAbsolutePath());
        row.put("bucket_display_name", bucket);
        // Rows get ids in insertion order, which is why the two Camera photos added first come
        // back as media 1 and 2.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    /** Touches a grid tile as a finger does, held for holdMillis (a long press from 500 ms). */
    private static void touch(RecyclerView grid, int position, long holdMillis) {
        // The tile must already be laid out; for a position that has no view on screen,
        // findViewByPosition returns null.
        View child = grid.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        // Uptime is Robolectric's clock, so the hold below moves it forward and the up event
        // carries the later time.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A hold of 1000 ms passes the long-press timeout, while 10 ms gives a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Past the double-tap timeout, so the next touch is a tap of its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Starts the camera screen and answers its permission request as the user does. */
    private CameraActivity startCamera(IntentForResult request, int answer) {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // The system's permission screen, which the answer below stands for.
        shadowOf(camera).getNextStartedActivityForResult();
        // The same answer is given for every permission the screen asked for.
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, answer);
        // A grant is also recorded in the app, so checks the camera makes after the answer pass
        // too.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked.requestedPermissions);
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        return camera;
    }

    /** Plays the system camera: writes the capture to the output uri of the camera screen's request. */
    private IntentForResult capture(CameraActivity camera, boolean writePhoto) throws Exception {
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // The camera screen passes the file to write through EXTRA_OUTPUT, and its authority must
        // be the app's file provider.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brarerix.android.advocacy.provider", output.getAuthority());
        OutputStream out = app.getContentResolver().openOutputStream(output);
        if (writePhoto) {
            writeJpeg(out, 40, 30);
        } else {
            // The text is 16 bytes, which is the size the video test expects for the returned file
            // and item.
            out.write("not a real video".getBytes());
            out.close();
        }
        return capture;
    }

    /**
     * Opens the camera alone for one media type, captures with the given action, confirms with done
     * and returns the one item that reached success.
     */
    private ReadableMap captureAndConfirm(String mediaType, String action) throws Exception {
        IntentForResult request = open("source", JavaOnlyArray.of("CAMERA"), "mediaTypes", JavaOnlyArray.of(mediaType));
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        CameraActivity camera = startCamera(request, PackageManager.PERMISSION_GRANTED);
        // Only a PHOTO capture gets a JPEG; any other type gets the text bytes.
        IntentForResult capture = capture(camera, mediaType.equals("PHOTO"));
        assertEquals(action, capture.intent.getAction());
        // The capture was written to the output uri, so an empty result intent is enough, as with
        // the system camera.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // Done finishes the camera screen; its result then reaches the main activity, and success
        // comes once processing ends.
        camera.findViewById(R.id.done).performClick();
        returnResult(camera, main, request.intent);
        waitFor(() -> !successes.isEmpty());
        return onlyItem(successes);
    }

    private static ReadableMap onlyItem(List<Object[]> calls) {
        assertEquals(1, calls.size());
        // The first argument of success is the array of picked items, which must hold exactly one
        // here.
        ReadableArray items = (ReadableArray) calls.get(0)[0];
        assertEquals(1, items.size());
        return items.getMap(0);
    }

    @Test
    public void pickTwoPhotosOfAnAlbum() throws Exception {
        addPhoto("Camera", 1);
        addPhoto("Camera", 2);
        addPhoto("Screenshots", 3);
        // Opens with only the selection limit set, which starts the gallery picker rather than the
        // camera.
        IntentForResult request = open("selectionConfig", JavaOnlyMap.of("maxSelectionCount", 5));
        assertEquals(MediaPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.media_grid);
        Spinner albums = picker.findViewById(R.id.album_spinner);

        // "All" first, with the capture tile before its three photos.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // Three albums: All and the two buckets; the buckets' order is not assumed, so the loop
        // searches positions 1 and 2 for Camera.
        assertEquals(3, albums.getCount());
        assertEquals("All", ((Album) albums.getItemAtPosition(0)).getBucketName());
        // A tap on the capture tile starts the camera screen; reading it removes it, so the next
        // started activity read is the preview.
        touch(grid, 0, 10);
        assertEquals(CameraActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        for (int i = 1; i < 3; i++) {
            if (((Album) albums.getItemAtPosition(i)).getBucketName().equals("Camera")) {
                albums.setSelection(i);
            }
        }
        // Inside the Camera album the grid shows only its two photos, with no capture tile, so
        // positions 0 and 1 are photos.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        touch(grid, 0, 10);
        touch(grid, 1, 10);
        // A long press previews the selection.
        touch(grid, 0, 1000);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives both selected items.
        assertEquals(2, preview.getParcelableArrayListExtra(IntentExtras.SELECTED_MEDIA_ITEMS).size());
        picker.findViewById(R.id.done).performClick();
        // Done starts processing in the background, and the picker finishes only after it ends.
        waitFor(picker::isFinishing);
        returnResult(picker, main, request.intent);

        assertEquals(1, successes.size());
        ReadableArray items = (ReadableArray) successes.get(0)[0];
        assertEquals(2, items.size());
        for (int i = 0; i < 2; i++) {
            ReadableMap item = items.getMap(i);
            // The items keep selection order, so they are media 1 and 2, the two Camera photos.
            assertEquals("content://media/external/images/media/" + (i + 1), item.getString("uri"));
            assertEquals("PHOTO", item.getString("type"));
            assertEquals("image/jpeg", item.getString("mime"));
            // Processed: the compressed copy is a JPEG of the photo's size.
            Bitmap processed = BitmapFactory.decodeFile(Uri.parse(item.getString("thumbnailUri")).getPath());
            // The copy keeps the 40-pixel width of the photo written by addPhoto.
            assertEquals(40, processed.getWidth());
        }
        assertTrue(errors.isEmpty());
    }

    @Test
    public void cameraPhotoIsCroppedAndReturned() throws Exception {
        ReadableMap item = captureAndConfirm("PHOTO", MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals("PHOTO", item.getString("type"));
        assertEquals("image/jpeg", item.getString("mime"));
        // The crop is the centred 30x30 square; processing replaced the camera file by its copy.
        assertEquals(30, item.getInt("width"));
        assertEquals(30, item.getInt("height"));
        // After processing, the item's uri and its thumbnailUri point to the same copy.
        assertEquals(item.getString("thumbnailUri"), item.getString("uri"));
        assertEquals(30, BitmapFactory.decodeFile(Uri.parse(item.getString("uri")).getPath()).getWidth());
    }

    @Test
    public void cameraVideoIsPreviewedAndReturned() throws Exception {
        ReadableMap item = captureAndConfirm("VIDEO", MediaStore.ACTION_VIDEO_CAPTURE);
        assertEquals("VIDEO", item.getString("type"));
        assertEquals("video/mp4", item.getString("mime"));
        // The returned file holds the 16 bytes that capture wrote, and the size field matches.
        assertEquals(16, new File(Uri.parse(item.getString("uri")).getPath()).length());
        assertEquals(16, item.getInt("size"));
    }

    @Test
    public void photoRetakeCapturesAgainAndCancelReachesError() throws Exception {
        IntentForResult request = open("source", JavaOnlyArray.of("CAMERA"), "mediaTypes", JavaOnlyArray.of("PHOTO"));
        CameraActivity camera = startCamera(request, PackageManager.PERMISSION_GRANTED);
        // The first capture is written and accepted before retake is pressed.
        shadowOf(camera).receiveResult(capture(camera, true).intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        camera.findViewById(R.id.retake).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult again = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.intent.getAction());
        // Retake starts exactly one new capture.
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
        // The camera screen stays open during the retake.
        assertFalse(camera.isFinishing());

        // A cancelled retake finishes the camera screen, and the module reports Cancelled to the
        // error callback.
        shadowOf(camera).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        returnResult(camera, main, request.intent);
        assertEquals("Cancelled", errors.get(0)[0]);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void videoRetakeThenFailedSaveReturnsError14001() throws Exception {
        IntentForResult request = open("source", JavaOnlyArray.of("CAMERA"), "mediaTypes", JavaOnlyArray.of("VIDEO"));
        CameraActivity camera = startCamera(request, PackageManager.PERMISSION_GRANTED);
        shadowOf(camera).receiveResult(capture(camera, false).intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        camera.findViewById(R.id.retake).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The retake is written as video text as well, and it must be the only capture started.
        IntentForResult again = capture(camera, false);
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
        shadowOf(camera).receiveResult(again.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // The capture disappears before done, so the copy fails.
        for (File file : app.getCacheDir().listFiles()) {
            file.delete();
        }
        camera.findViewById(R.id.done).performClick();
        // The failed copy sets the result code at once on done, before the result is returned.
        assertEquals(14001, shadowOf(camera).getResultCode());
        returnResult(camera, main, request.intent);
        // The error text carries the name of the exception the copy threw.
        assertTrue(((String) errors.get(0)[0]).contains("NoSuchFileException"));
        assertTrue(successes.isEmpty());
    }

    @Test
    public void deniedStoragePermissionReachesError() throws Exception {
        // Overrides the grant made in setUp, so the picker has to ask.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no options, open starts the gallery picker, which asks for both storage
        // permissions.
        IntentForResult request = open();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        returnResult(picker, main, request.intent);
        assertEquals("java.lang.SecurityException: Storage permission denied", errors.get(0)[0]);
    }

    @Test
    public void deniedCameraPermissionReachesError() throws Exception {
        IntentForResult request = open("source", JavaOnlyArray.of("CAMERA"), "mediaTypes", JavaOnlyArray.of("PHOTO"));
        CameraActivity camera = startCamera(request, PackageManager.PERMISSION_DENIED);
        // After a denial no capture is started, and the screen finishes with a security error.
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
        returnResult(camera, main, request.intent);
        assertEquals("java.lang.SecurityException: Camera permission denied", errors.get(0)[0]);
    }

    @Test
    public void videoOverANonTerminatingLimitIsCompressed() throws Exception {
        // The screen this starts is left unused; the call with a limit of 3000 bytes comes before
        // the compression below.
        open("videoConfig", JavaOnlyMap.of("encodingConfig", JavaOnlyMap.of("maxBytes", 3000)));
        File clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[4000]);
        // The file is 4000 bytes, above the 3000-byte limit, and its bitrate is registered under
        // its path so the metadata reader finds it.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "4000000");
        MediaItem item = MediaUtils.compressVideo(app, new MediaItem(MediaType.VIDEO, Uri.fromFile(clip).toString(), clip.getAbsolutePath()));
        // The stand-in compressor writes its output as VID_*.mp4 beside the source.
        assertTrue(item.thumbnailUri, new File(item.thumbnailUri).getName().startsWith("VID_"));
    }
}
