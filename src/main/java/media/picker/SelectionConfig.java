/*
 * Reads selection limits from a map: a total cap, per-media caps, and whether picks must share a
 * type. fromReadableMap returns defaults for a null map and fills each value only when its key
 * exists.
 */
package media.picker;

import com.facebook.react.bridge.ReadableMap;

import media.types.MediaType;

import java.util.HashMap;

public class SelectionConfig {
  public int maxSelectionCount = 1;
  public HashMap<MediaType, Integer> maxAllowedCountByMedia = new HashMap<MediaType, Integer>();
  /**
   * The constructor leaves this null, and fromReadableMap always sets it, falling back to MIXED.
   */
  public SelectionType selectionType;

  public enum SelectionType {
    IDENTICAL, MIXED;

    static SelectionType parse(String selectionType) {
      try {
        return valueOf(selectionType);
      } catch (Exception e) {
        return MIXED;
      }
    }
  }

  static SelectionConfig fromReadableMap(ReadableMap map) {
    SelectionConfig config = new SelectionConfig();
    if (map == null) {
      return config;
    }

    if (map.hasKey("minSelectionCount")) {
      // The value is read but not kept.
      map.getInt("minSelectionCount");
    }

    if (map.hasKey("maxSelectionCount")) {
      config.maxSelectionCount = map.getInt("maxSelectionCount");
    }

    // With a per-media map, only the PHOTO and VIDEO keys present in it are copied, so a map
    // holding just the photo key leaves VIDEO with no entry. Without the map, both get
    // maxSelectionCount, which is why that count is read first.
    ReadableMap maxAllowedCountMap = map.hasKey("maxAllowedCountByMedia") ? map.getMap("maxAllowedCountByMedia") : null;
    if (maxAllowedCountMap != null) {
      if (maxAllowedCountMap.hasKey(MediaType.PHOTO.toString())) {
        config.maxAllowedCountByMedia.put(MediaType.PHOTO, maxAllowedCountMap.getInt(MediaType.PHOTO.toString()));
      }
      if (maxAllowedCountMap.hasKey(MediaType.VIDEO.toString())) {
        config.maxAllowedCountByMedia.put(MediaType.VIDEO, maxAllowedCountMap.getInt(MediaType.VIDEO.toString()));
      }
    } else {
      config.maxAllowedCountByMedia.put(MediaType.PHOTO, config.maxSelectionCount);
      config.maxAllowedCountByMedia.put(MediaType.VIDEO, config.maxSelectionCount);
    }

    config.selectionType = !map.hasKey("selectionType") ? SelectionType.MIXED : SelectionType.parse(map.getString("selectionType"));
    return config;
  }
}
