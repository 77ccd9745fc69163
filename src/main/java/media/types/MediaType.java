/*
 * Distinguishes photos from videos and parses bridge string arrays into them. fromReadableArray
 * drops duplicates through a set, so input order is not kept, and parse maps any unrecognised or
 * null name to PHOTO. all returns a fresh list of both values.
 */
package media.types;

import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum MediaType {
  PHOTO,
  VIDEO;

  public static List<MediaType> all() {
    List<MediaType> result = new ArrayList<>();

    result.add(PHOTO);
    result.add(VIDEO);

    return result;
  }

  public static List<MediaType> fromReadableArray(ReadableArray source) {
    Set<MediaType> result = new HashSet<>();
    int size = source.size();

    for(int i = 0; i < size; i++) {
      result.add(MediaType.parse(source.getString(i)));
    }

    return new ArrayList<>(result);
  }

  static MediaType parse(String value) {
    MediaType result;

    try {
      result = MediaType.valueOf(value);
    } catch (Exception e) {
      result = MediaType.PHOTO;
    }

    return result;
  }
}
