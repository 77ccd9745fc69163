/*
 * Builds the list of media albums on a background thread and delivers it to a listener on the main
 * thread. doInBackground queries the media store for rows of the chosen media types with a
 * non-zero size, groups them by bucket name and counts each bucket; onPostExecute then puts a
 * synthetic "All" album holding the total count in front. The context is held weakly and the
 * listener strongly.
 */
package app.media.presenter.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import app.media.picker.MediaPicker;
import media.model.Album;
import app.media.presenter.MediaQueryBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumLoader extends AsyncTask<Void, Void, Void> {

    /**
     * Column 0 is the file path and column 1 the bucket name; the loop reads them by these
     * indices.
     */
    private final String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

    private final WeakReference<Context> contextRef;

    private final AlbumsListener listener;

    private final ArrayList<Album> albums;


    public AlbumLoader(Context context, AlbumsListener listener) {
        this.contextRef = new WeakReference<Context>(context);
        this.listener = listener;
        this.albums = new ArrayList<Album>();
    }


    @Nullable
    private static File toFile(@Nullable String filePath) {
        // Only null or empty paths are rejected; the file is not checked for existence.
        if (filePath != null && !filePath.isEmpty()) {
            try {
                return new File(filePath);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }


    /**
     * Queries the media store ordered by date added and groups the entries
     * into {@link Album} instances by bucket name.
     */
    private void queryImages() {

        final ArrayList<String> args = buildArgs();

        String pseudoSelection = MediaQueryBuilder.buildSelection(args);
        String selection = "(" + pseudoSelection + " AND " + MediaStore.MediaColumns.SIZE + ">0" + ")";

        Context context = contextRef.get();
        // A collected context leaves the albums empty; "All" is still delivered.
        if (context == null)
            return;
        ContentResolver cr = context.getContentResolver();
        // DATE_ADDED with no direction sorts oldest first, which is why the loop starts from the
        // last row.
        Cursor cursor = cr.query(MediaQueryBuilder.CONTENT_URI, projection, selection, args.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED);
        if (cursor == null)
            return;

        Map<String, Album> buckets = new HashMap<String, Album>();
        //we are reading the latest date first.
        if (cursor.moveToLast()) {
            do {
                String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                String bucketName = cursor.getString(cursor.getColumnIndex(projection[1]));

                File file = toFile(imagePath);
                // In a do-while, continue jumps to the moveToPrevious condition, so skipped rows
                // still advance the cursor.
                if (file == null)
                    continue;

                Album bucket = buckets.get(bucketName);
                if (bucket == null) {
                    // Ids follow discovery order, starting at 0 for the first bucket met; because
                    // rows run newest first, each album's cover path is its newest item.
                    bucket = new Album(buckets.size(), imagePath, bucketName, 0);
                    buckets.put(bucketName, bucket);
                }

                // Each row in the bucket adds 1 to its count.
                bucket.setCount(bucket.getCount() + 1);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        // Albums come out in HashMap iteration order, not in id order.
        albums.addAll(buckets.values());
    }


    private ArrayList<String> buildArgs() {
        ArrayList<String> args = new ArrayList<String>();
        String mediaType;
        // Image-only gives [image], video-only gives [video], and otherwise the args are [image,
        // video].
        if (MediaPicker.getInstance().isImageOnly())
            mediaType = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        else {
            if (!MediaPicker.getInstance().isVideoOnly())
                args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));

            mediaType = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        args.add(mediaType);
        return args;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        queryImages();
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        long total = 0;
        Album allImages;
        for (Album bucket : albums) {
            total += bucket.getCount();
        }
        // For example, buckets with counts 3 and 2 give an "All" album with id -1, no cover path
        // and count 5.
        allImages = new Album(-1, null, "All", total);

        ArrayList<Album> sortedBuckets = new ArrayList<Album>(albums.size() + 1);
        sortedBuckets.add(allImages);
        sortedBuckets.addAll(albums);
        listener.onAlbumsLoaded(sortedBuckets);
    }


    public interface AlbumsListener {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }

}
