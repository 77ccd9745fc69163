/*
 * Maps a JavaScript-side array of source names to a list of MediaSource values with no repeats,
 * and all() supplies gallery and camera as the default pair.
 */
package media.picker;

import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum MediaSource {
  GALLERY, CAMERA;

  public static List<MediaSource> all() {
    List<MediaSource> mediaSources = new ArrayList<MediaSource>();
    mediaSources.add(GALLERY);
    mediaSources.add(CAMERA);
    return mediaSources;
  }

  public static List<MediaSource> fromReadableArray(ReadableArray array) {
    Set<MediaSource> set = new HashSet<>();
    for (int i = 0; i < array.size(); i++) {
      String mediaSourceStr = array.getString(i);
      MediaSource source = MediaSource.parse(mediaSourceStr);
      set.add(source);
    }

    return new ArrayList<>(set);
  }

  /**
   * valueOf throws for an unknown or null name, and the catch turns that into GALLERY. For
   * example, [CAMERA, x] parses to CAMERA and GALLERY.
   */
  static MediaSource parse(String mediaSource) {
    try {
      return valueOf(mediaSource);
    } catch (Exception e) {
      return GALLERY;
    }
  }
}
