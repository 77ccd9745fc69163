/*
 * Builds the CursorLoader that queries MediaStore rows for the picker. It selects images, videos
 * or both, according to the picker options, and only rows with a positive size, optionally limited
 * to one album bucket. Results come newest first by DATE_ADDED. create collects the type values
 * and has buildSelection form the WHERE clause from them. It then appends the bucket name, so the
 * arguments line up with the placeholders.
 */
package app.media.loader;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import app.media.presenter.MediaQueryBuilder;

import app.media.picker.MediaPicker;

import media.model.Album;

import java.util.ArrayList;

/**
 * 媒体加载器
 */
public class MediaCursorLoader extends CursorLoader {

    //媒体元数据列
    public static final String[] PROJECTION = new String[] {
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.MediaColumns.ORIENTATION,
            MediaStore.MediaColumns.DATE_MODIFIED
    };

    private MediaCursorLoader(Context context, String selection, String[] selectionArgs) {
        // Rows come from MediaQueryBuilder.CONTENT_URI with PROJECTION, sorted by DATE_ADDED
        // descending.
        super(context,
                MediaQueryBuilder.CONTENT_URI,
                PROJECTION,
                selection,
                selectionArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    private static ArrayList<String> mediaTypeArgs() {
        ArrayList<String> whereArgs = new ArrayList<>();
        //媒体类型值: 1为图片, 3为视频
        String imageType = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String videoType = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

        // Photo-only is checked first, so it wins if both flags are set; with neither set, both
        // type values are added, image before video.
        if (MediaPicker.getOptions().isPhotoOnly()) {
            whereArgs.add(imageType);

        } else if (MediaPicker.getOptions().isVideoOnly()) {
            whereArgs.add(videoType);

        } else {
            whereArgs.add(imageType);
            whereArgs.add(videoType);
        }

        return whereArgs;
    }

    //重置时无需处理
    @Override
    public void onReset() {
    }

    static CursorLoader create(Context context, Album album) {

        ArrayList<String> args = mediaTypeArgs();

        //查询条件语句
        String selection = buildSelection(album, args);

        // The album's bucket name is appended after buildSelection has run, so
        // MediaQueryBuilder.buildSelection sees only the type values. It also lands last, matching
        // the bucket placeholder that buildSelection puts last.
        if (!album.isAll()) {
            args.add(String.valueOf(album.getBucketName()));
        }

        // The array keeps the list's order: type values first, then the bucket name if there is
        // one.
        String[] selectionArgs = args.toArray(new String[0]);

        return new MediaCursorLoader(context, selection, selectionArgs);
    }

    /**
     * 创建查询子句
     */
    private static String buildSelection(Album album, ArrayList<String> args) {

        // SIZE > 0 leaves out zero-byte entries.
        String selection = MediaQueryBuilder.buildSelection(args) + " AND " + MediaStore.MediaColumns.SIZE + " > 0";

        // The all-media album skips the bucket filter, which matches create adding no bucket
        // argument for it.
        if (album.isAll()) {
            return selection;
        }

        String bucketClause = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " =?";
        selection = selection + " AND " + bucketClause;

        return selection;
    }

}
