package media.types;

import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The image and video formats the picker knows; toString gives the MIME type.
 */
public enum MimeType {
  JPEG("image/jpeg"),
  JPEG1("image/jpg"),
  PNG("image/png"),
  GIF("image/gif"),
  BMP("image/bmp"),
  WEBP("image/webp"),
  MPEG("video/mpeg"),
  MP4("video/mp4"),
  QUICKTIME("video/quicktime"),
  THREEGPP("video/3gpp"),
  THREEGPP2("video/3gpp2"),
  MKV("video/x-matroska"),
  WEBM("video/webm"),
  TS("video/mp2ts"),
  AVI("video/avi");

  private final String mimeType;

  MimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  @Override
  public String toString() {
    return mimeType;
  }

  public static List<MimeType> ofImage() {
    return startingWith("image/");
  }

  public static List<MimeType> ofVideo() {
    return startingWith("video/");
  }

  private static List<MimeType> startingWith(String prefix) {
    List<MimeType> result = new ArrayList<>();
    for (MimeType type : values()) {
      if (type.mimeType.startsWith(prefix)) {
        result.add(type);
      }
    }
    return result;
  }

  /**
   * Each entry may be a MIME type ("image/png") or a constant name ("PNG"); others are skipped.
   * When nothing matches, defaults is returned.
   */
  public static List<MimeType> fromReadableArray(ReadableArray array, List<MimeType> defaults) {
    List<MimeType> result = new ArrayList<>();
    for (int i = 0; i < array.size(); i++) {
      String value = array.getString(i);
      for (MimeType type : values()) {
        if (type.mimeType.equals(value) || type.name().equals(value)) {
          result.add(type);
        }
      }
    }
    return result.isEmpty() ? defaults : result;
  }
}
