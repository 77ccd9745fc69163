/*
 * Checks the album list that AlbumLoader builds from a MediaStore-shaped provider for different
 * allowed media types. setUp fills a test provider with seven rows. load configures MediaPicker,
 * runs the loader on the calling thread, requires the first album to be the all-media one, and
 * maps each bucket name to its count.
 */
package app.media.presenter.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import com.brarerix.mediapicker.TestMediaStore;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import app.media.picker.MediaPicker;
import app.media.presenter.MediaQueryBuilder;
import media.model.Album;
import media.picker.PickerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // picker logic only: no React host, no SoLoader
public class AlbumLoaderTest {

    @Before
    public void setUp() {
        // Registers TestMediaStore under the "media" authority, so the inserts below and the
        // loader's queries reach it.
        Robolectric.buildContentProvider(TestMediaStore.class).create("media");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each row holds path, bucket, MediaStore media type (1 image, 2 audio, 3 video) and size.
        // The zero-size row, the audio row and the row with no path test what the loader leaves
        // out.
        Object[][] rows = {
                {"/sdcard/DCIM/a.jpg", "Camera", 1, 10},
                {"/sdcard/DCIM/b.jpg", "Camera", 1, 10},
                {"/sdcard/DCIM/c.mp4", "Camera", 3, 10},
                {"/sdcard/DCIM/empty.jpg", "Camera", 1, 0},
                {"/sdcard/Movies/d.mp4", "Movies", 3, 10},
                {"/sdcard/Music/e.mp3", "Music", 2, 10},
                {null, "Camera", 1, 10},
        };
        // DATE_ADDED rises by one per row, which gives the rows a fixed order.
        int date = 0;
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, (String) row[0]);
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, (String) row[1]);
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, (Integer) row[2]);
            values.put(MediaStore.MediaColumns.SIZE, (Integer) row[3]);
            values.put(MediaStore.MediaColumns.DATE_ADDED, date++);
            resolver.insert(MediaQueryBuilder.CONTENT_URI, values);
        }
    }

    private static Map<String, Long> load(String... mediaTypes) {
        MediaPicker.init(PickerOptions.fromReadableMap(JavaOnlyMap.of("mediaTypes", JavaOnlyArray.of((Object[]) mediaTypes))));
        final List<Album> result = new ArrayList<>();
        // Running the task through Runnable::run does its work on the test thread. Idling the main
        // looper then delivers the posted result to result::addAll.
        new AlbumLoader(RuntimeEnvironment.getApplication(), result::addAll).executeOnExecutor(Runnable::run);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.get(0).isAll());
        Map<String, Long> counts = new HashMap<>();
        for (Album album : result) {
            counts.put(album.getBucketName(), album.getCount());
        }
        return counts;
    }

    @Test
    public void allAlbumCountsTheNonEmptyRowsOfTheAllowedTypes() {
        Map<String, Long> both = load("PHOTO", "VIDEO");
        // All counts 4: a.jpg, b.jpg, c.mp4 and d.mp4. The zero-size photo, the path-less photo
        // and the audio file are not counted, so Music gets no album and the map holds only All,
        // Camera and Movies.
        assertEquals(Long.valueOf(4), both.get("All"));
        assertEquals(Long.valueOf(3), both.get("Camera"));
        assertEquals(Long.valueOf(1), both.get("Movies"));
        assertEquals(3, both.size());

        Map<String, Long> photos = load("PHOTO");
        // Only a.jpg and b.jpg remain, both in Camera, so the map holds All and Camera.
        assertEquals(Long.valueOf(2), photos.get("All"));
        assertEquals(2, photos.size());

        Map<String, Long> videos = load("VIDEO");
        // The two videos are c.mp4 in Camera and d.mp4 in Movies.
        assertEquals(Long.valueOf(2), videos.get("All"));
        assertEquals(Long.valueOf(1), videos.get("Camera"));
    }
}
