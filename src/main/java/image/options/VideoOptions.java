/*
 * Reads video export options from an optional bridge map into maxBytes, which stays 0 when the key
 * or the whole map is missing.
 */
package image.options;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import media.types.MimeType;

public class VideoOptions extends ImageOptions {
  public int maxBytes;

  public VideoOptions(ReadableMap options) {
    super(options);

    if (options == null) {
      return;
    }

    this.maxBytes = options.hasKey("maxBytes") ? options.getInt("maxBytes") : 0;

    if (options.hasKey("exportPreset")) {
      options.getString("exportPreset");
    }

    if (options.hasKey("imageFileType")) {
      WritableArray typesArray = Arguments.createArray();

      typesArray.pushString(options.getString("imageFileType"));

      // The single type string is wrapped in a one-element bridge array so that
      // MimeType.fromReadableArray can parse it; the first parsed entry is taken.
      MimeType mimeType = MimeType.fromReadableArray(typesArray, MimeType.ofImage()).get(0);
    }
  }
}
