/*
 * Marks an item as gallery or camera; setOf returns a new set holding both.
 */
package media.types;

import java.util.HashSet;
import java.util.Set;

public enum MediaSource {
  GALLERY,
  CAMERA;

  public static Set<MediaSource> setOf() {
    Set<MediaSource> result = new HashSet<>();

    result.add(GALLERY);
    result.add(CAMERA);

    return result;
  }
}
