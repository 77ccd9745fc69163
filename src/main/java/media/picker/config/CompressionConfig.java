/*
 * Parses a compression map into a CompressionConfig that declares no fields, so callers get the
 * same empty object whenever parsing completes.
 */
package media.picker.config;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import media.types.MimeType;

public class CompressionConfig {

  static CompressionConfig fromReadableMap(ReadableMap map) {
    CompressionConfig config = new CompressionConfig();
    if (map == null) {
      return config;
    }

    // The values are read but not kept.
    if (map.hasKey("enabled")) {
      map.getBoolean("enabled");
    }
    if (map.hasKey("maxBytes")) {
      map.getInt("maxBytes");
    }
    if (map.hasKey("maxWidth")) {
      map.getInt("maxWidth");
    }
    if (map.hasKey("maxHeight")) {
      map.getInt("maxHeight");
    }
    if (map.hasKey("quality")) {
      map.getDouble("quality");
    }

    // The single file type is wrapped in a one-entry array so it can pass through
    // MimeType.fromReadableArray, which takes an array, and then the first result is taken.
    if (map.hasKey("imageFileType")) {
      WritableArray arr = Arguments.createArray();
      arr.pushString(map.getString("imageFileType"));
      MimeType.fromReadableArray(arr, MimeType.ofImage()).get(0);
    }

    return config;
  }
}
