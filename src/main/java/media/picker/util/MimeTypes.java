/*
 * Resolves a filesystem path for a URI and maps MIME type strings onto the MimeType enum.
 * getFilePath asks the content resolver for the data column of content URIs and uses the URI path
 * for any other scheme. The remaining methods compare the string exactly against each constant's
 * toString, with image and video constants handled separately. Matching is therefore
 * case-sensitive, and mimeType must not be null.
 */
package media.picker.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import media.types.MimeType;

/**
 * Utility methods to resolve file paths and check mime types.
 */
public final class MimeTypes {


    public static String getFilePath(ContentResolver contentResolver, Uri uri) {
        String filePath = null;
        if (uri == null) {
            return null;
        }

        // Only content URIs go through the resolver; for file URIs and any other scheme, the path
        // part of the URI is returned as is.
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            try {
                // Returns null both when the query yields no cursor and when it has no rows; the
                // finally block closes the cursor on each exit.
                if (cursor == null) {
                    return null;
                }
                if (!cursor.moveToFirst()) {
                    return null;
                }
                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * Six constants count as images; any other string, including a video type, gives false.
     */
    public static boolean isImageMimeType(String mimeType) {
        return (mimeType.equals(MimeType.JPEG.toString()) || mimeType.equals(MimeType.JPEG1.toString())
                || mimeType.equals(MimeType.PNG.toString())
                || mimeType.equals(MimeType.GIF.toString()) || mimeType.equals(MimeType.BMP.toString())
                || mimeType.equals(MimeType.WEBP.toString()));
    }

    /**
     * Nine constants count as video; checks are exact equality, so a string with extra parameters
     * or different case gives false.
     */
    public static boolean isVideoMimeType(String mimeType) {
        return (mimeType.equals(MimeType.MPEG.toString()) || mimeType.equals(MimeType.MP4.toString())
                || mimeType.equals(MimeType.QUICKTIME.toString()) || mimeType.equals(MimeType.THREEGPP.toString())
                || mimeType.equals(MimeType.THREEGPP2.toString()) || mimeType.equals(MimeType.MKV.toString())
                || mimeType.equals(MimeType.WEBM.toString()) || mimeType.equals(MimeType.TS.toString())
                || mimeType.equals(MimeType.AVI.toString()));
    }

    /**
     * Tries video types first, then images; a string matching none of the fifteen constants leaves
     * the result null.
     */
    public static MimeType toMimeType(String mimeType) {
        MimeType receivedMimeType = null;
        if (mimeType.equals(MimeType.MPEG.toString())) {
            receivedMimeType = MimeType.MPEG;
        } else if (mimeType.equals(MimeType.MP4.toString())) {
            receivedMimeType = MimeType.MP4;
        } else if (mimeType.equals(MimeType.QUICKTIME.toString())) {
            receivedMimeType = MimeType.QUICKTIME;
        } else if (mimeType.equals(MimeType.THREEGPP.toString())) {
            receivedMimeType = MimeType.THREEGPP;
        } else if (mimeType.equals(MimeType.THREEGPP2.toString())) {
            receivedMimeType = MimeType.THREEGPP2;
        } else if (mimeType.equals(MimeType.MKV.toString())) {
            receivedMimeType = MimeType.MKV;
        } else if (mimeType.equals(MimeType.WEBM.toString())) {
            receivedMimeType = MimeType.WEBM;
        } else if (mimeType.equals(MimeType.TS.toString())) {
            receivedMimeType = MimeType.TS;
        } else if (mimeType.equals(MimeType.AVI.toString())) {
            receivedMimeType = MimeType.AVI;
        } else if (mimeType.equals(MimeType.JPEG.toString())) {
            receivedMimeType = MimeType.JPEG;
        } else if (mimeType.equals(MimeType.JPEG1.toString())) {
            receivedMimeType = MimeType.JPEG1;
        } else if (mimeType.equals(MimeType.PNG.toString())) {
            receivedMimeType = MimeType.PNG;
        } else if (mimeType.equals(MimeType.GIF.toString())) {
            receivedMimeType = MimeType.GIF;
        } else if (mimeType.equals(MimeType.BMP.toString())) {
            receivedMimeType = MimeType.BMP;
        } else if (mimeType.equals(MimeType.WEBP.toString())) {
            receivedMimeType = MimeType.WEBP;
        }
        // Callers must handle null for unrecognized types.
        return receivedMimeType;
    }
}
