/*
 * Reads photo settings: whether and how the main image is encoded, and whether a separate preview
 * is encoded with its own engine and options. Each part starts at a default and is overwritten
 * only where the map enables it.
 */
package media.picker.config;

import com.facebook.react.bridge.ReadableMap;

import app.media.compress.CompressEngine;
import image.options.EncodeOptions;
import media.types.MimeType;

public class PhotoConfig {
  public boolean encodingEnabled = true;
  public CompressEngine encodingType = CompressEngine.DEFAULT;
  public EncodeOptions encodingConfig = new EncodeOptions(null);

  public boolean previewEnabled = false;
  public CompressEngine previewEncodingType = CompressEngine.DEFAULT;
  public EncodeOptions previewEncodingConfig = new EncodeOptions(null);

  public static PhotoConfig fromReadableMap(ReadableMap map) {
    PhotoConfig config = new PhotoConfig();
    if (map == null) return config;

    // Edit, compression and mime type values are read but not kept.
    if (map.hasKey("editEnabled")) {
      map.getBoolean("editEnabled");
    }
    if (map.hasKey("compression")) {
      CompressionConfig.fromReadableMap(map.getMap("compression"));
    }

    if (map.hasKey("mimeType")) {
      MimeType.fromReadableArray(map.getArray("mimeType"), MimeType.ofImage());
    }


    // A missing key counts as true. If the key is explicitly false, encodingType and
    // encodingConfig keep their field defaults.
    config.encodingEnabled = !map.hasKey("encodingEnabled") || map.getBoolean("encodingEnabled");
    if (config.encodingEnabled) {
      // A missing encodingPluginType gives DEFAULT without calling CompressEngine.parse.
      config.encodingType = !map.hasKey("encodingPluginType") ? CompressEngine.DEFAULT : CompressEngine.parse(map.getString("encodingPluginType"));
      // When encoding is enabled, an EncodeOptions always replaces the default, even without an
      // encodingConfig key.
      config.encodingConfig = !map.hasKey("encodingConfig") ? 
        new EncodeOptions(null) : new EncodeOptions(map.getMap("encodingConfig"));
    }

    // Preview is off by default but turns on whenever previewConfig is present without enabled set
    // to false. For example, previewConfig: {} enables it with the DEFAULT engine and options
    // built from null.
    if (map.hasKey("previewConfig")) {
      ReadableMap previewMap = map.getMap("previewConfig");

      config.previewEnabled = !previewMap.hasKey("enabled") || previewMap.getBoolean("enabled");
      if (config.previewEnabled) {
        config.previewEncodingType = !previewMap.hasKey("encodingPluginType") ? CompressEngine.DEFAULT : CompressEngine.parse(previewMap.getString("encodingPluginType"));
        config.previewEncodingConfig = !previewMap.hasKey("encodingConfig") ? 
          new EncodeOptions(null) : new EncodeOptions(previewMap.getMap("encodingConfig"));
      }
    }


    return config;
  }

}
