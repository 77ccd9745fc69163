package app.media.presenter.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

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

    /** The media store's "files" table in an in-memory database, answering the loader's SQL. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " media_type INTEGER, _size INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Object[][] rows = {
                {"/sdcard/DCIM/a.jpg", "Camera", 1, 10},
                {"/sdcard/DCIM/b.jpg", "Camera", 1, 10},
                {"/sdcard/DCIM/c.mp4", "Camera", 3, 10},
                {"/sdcard/DCIM/empty.jpg", "Camera", 1, 0},
                {"/sdcard/Movies/d.mp4", "Movies", 3, 10},
                {"/sdcard/Music/e.mp3", "Music", 2, 10},
                {null, "Camera", 1, 10},
        };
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
        new AlbumLoader(RuntimeEnvironment.getApplication(), result::addAll).executeOnExecutor(Runnable::run);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.get(0).isAll());
        Map<String, Long> counts = new HashMap<>();
        for (Album album : result) {
            counts.put(album.getPath(), album.getLastUpdated());
        }
        return counts;
    }

    @Test
    public void allAlbumCountsTheNonEmptyRowsOfTheAllowedTypes() {
        Map<String, Long> both = load("PHOTO", "VIDEO");
        assertEquals(Long.valueOf(4), both.get("All"));
        assertEquals(Long.valueOf(3), both.get("Camera"));
        assertEquals(Long.valueOf(1), both.get("Movies"));
        assertEquals(3, both.size());

        Map<String, Long> photos = load("PHOTO");
        assertEquals(Long.valueOf(2), photos.get("All"));
        assertEquals(2, photos.size());

        Map<String, Long> videos = load("VIDEO");
        assertEquals(Long.valueOf(2), videos.get("All"));
        assertEquals(Long.valueOf(1), videos.get("Camera"));
    }
}
