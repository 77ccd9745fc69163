/*
 * Holds one photo or video record and passes it between Android components as a Parcelable. It is
 * built either from a MediaStore Files cursor row as a gallery item or from a camera capture's
 * type, uri and file path. fromCursor copies the row's columns, settles the media type through
 * resolveType, and builds a content URI from the row id. writeToParcel and the Parcel constructor
 * must keep the same field order, and the three enum fields travel as their names and are rebuilt
 * with valueOf. Fields not written there, such as filePath, width and height, come back at their
 * defaults after unparcelling.
 */
package media.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import media.picker.util.MimeTypes;
import media.types.MediaSource;
import media.types.MediaType;
import media.types.MimeType;

import java.io.File;

public class MediaItem implements Parcelable {
  public long id;
  public String title;
  public String displayName;
  public String uri;
  public String thumbnailUri;
  public int orientation;
  public long dateTaken;
  public long dateModified;
  public long duration;
  public long size;
  public float latitude;
  public float longitude;
  public MimeType format;
  public MediaSource source;
  public String bucketId;
  public String album;
  public String caption;

  public String filePath;
  public MediaType type;
  public int width;
  public int height;
  public int rotation;
  public int colorSpace;

  public MediaItem() {
  }

  /**
   * Reads must mirror writeToParcel one for one, because inserting or reordering a field in only
   * one method shifts every later read.
   */
  protected MediaItem(Parcel source) {
    this.id = source.readLong();
    this.title = source.readString();
    this.displayName = source.readString();
    this.uri = source.readString();
    this.thumbnailUri = source.readString();
    this.orientation = source.readInt();
    this.dateTaken = source.readLong();
    this.dateModified = source.readLong();
    this.duration = source.readLong();
    this.size = source.readLong();
    this.latitude = source.readFloat();
    this.longitude = source.readFloat();
    this.type = MediaType.valueOf(source.readString());
    this.format = MimeType.valueOf(source.readString());
    this.source = MediaSource.valueOf(source.readString());
  }

  /**
   * Builds a camera capture: the format is inferred from the type alone, MP4 for VIDEO and JPEG
   * for anything else, without inspecting the file.
   */
  public MediaItem(MediaType type, String uri, String filePath) {
    this.uri = uri;
    this.filePath = filePath;
    this.type = type;

    this.format = this.type == MediaType.VIDEO ? MimeType.MP4 : MimeType.JPEG;
    
    // Size comes from filePath. File.length returns 0 when no file exists there.
    File file = new File(filePath);

    this.size = file.length();
    this.source = MediaSource.CAMERA;
  }

  /**
   * Create MediaItem from cursor from MediaStore
   */
  public static MediaItem fromCursor(Cursor cursor) {
    MediaItem mediaItem = new MediaItem();

    // The cursor's projection must include every column read below, since getColumnIndex returns
    // -1 for an absent column.
    mediaItem.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
    mediaItem.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));

    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
    // A taken date of zero or less falls back to DATE_ADDED, so DATE_TAKEN 0 with DATE_ADDED 1700
    // stores 1700.
    mediaItem.dateTaken = dateTaken <= 0 ?
      cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)) : dateTaken;
    mediaItem.dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
    mediaItem.title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
    mediaItem.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
    mediaItem.format = MimeTypes.toMimeType(mimeType);
    mediaItem.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
    mediaItem.height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
    mediaItem.width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));

    mediaItem.type = resolveType(cursor, mimeType);
    Uri contentUri;

    mediaItem.source = MediaSource.GALLERY;

    // The collection follows the resolved type for photos but the raw MIME type for videos; when
    // neither matches, uri stays null.
    if (MediaType.PHOTO.equals(mediaItem.type)) {
        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    } else if (MimeTypes.isVideoMimeType(mimeType)) {
        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    } else {
        contentUri = null;
    }

    if (contentUri != null) {
        // The row id becomes the last path segment, so id 42 yields the collection URI followed by
        // /42.
        mediaItem.uri = ContentUris.withAppendedId(contentUri, mediaItem.id).toString();
    }

    return mediaItem;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // type, format and source must be non-null here, because name() is called on each.
    dest.writeLong(this.id);
    dest.writeString(this.title);
    dest.writeString(this.displayName);
    dest.writeString(this.uri);
    dest.writeString(this.thumbnailUri);
    dest.writeInt(this.orientation);
    dest.writeLong(this.dateTaken);
    dest.writeLong(this.dateModified);
    dest.writeLong(this.duration);
    dest.writeLong(this.size);
    dest.writeFloat(this.latitude);
    dest.writeFloat(this.longitude);
    dest.writeString(this.type.name());
    dest.writeString(this.format.name());
    dest.writeString(this.source.name());
  }

  public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
    @Override
    public MediaItem createFromParcel(Parcel source) {
      return new MediaItem(source);
    }

    @Override
    public MediaItem[] newArray(int size) {
      return new MediaItem[size];
    }
  };

  /**
   * Image and video rows map directly; MEDIA_TYPE_NONE falls back to the MIME type and then to
   * PHOTO, and any other media type returns null.
   */
  private static MediaType resolveType(Cursor cursor, String mimeType) {
    int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
    MediaType result = null;

    switch (mediaType) {
        case MediaStore.Files.FileColumns.MEDIA_TYPE_NONE: {
            if (MimeTypes.isImageMimeType(mimeType)) {
                result = MediaType.PHOTO;
            } else if (MimeTypes.isVideoMimeType(mimeType)) {
                result = MediaType.VIDEO;
            } else {
                result = MediaType.PHOTO;
            }

            break;
        }
        case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE: {
            result = MediaType.PHOTO;
            break;
        }
        case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO: {
            result = MediaType.VIDEO;
            break;
        }
    }

    return result;
  }
}
