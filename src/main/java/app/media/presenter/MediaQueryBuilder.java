package app.media.presenter;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.Collections;
import java.util.List;

/**
 * Media store query parts shared by the album and media loaders.
 */
public class MediaQueryBuilder {

    public static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");

    /**
     * One "media_type=?" per value in args, OR-ed and bracketed so more clauses can be AND-ed to
     * it. For two values: "(media_type=? OR media_type=?)".
     */
    public static String buildSelection(List<String> args) {
        return "(" + String.join(" OR ", Collections.nCopies(args.size(), MediaStore.Files.FileColumns.MEDIA_TYPE + "=?")) + ")";
    }
}
