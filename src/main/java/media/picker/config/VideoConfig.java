/*
 * Reads video settings: maximum duration, whether the video is encoded and with which options, and
 * an optional preview image with its own engine and options. Values start at defaults and change
 * only where the map supplies them.
 */
package media.picker.config;

import com.facebook.react.bridge.ReadableMap;

import app.media.compress.CompressEngine;
import image.options.EncodeOptions;
import image.options.ImageOptions;
import image.options.VideoOptions;
import media.types.MimeType;

public class VideoConfig {
  /**
   * This value is used unchanged when the map has no maxDuration key.
   */
  public int maxDuration = 120000;

  public boolean encodingEnabled = true;
  public VideoOptions encodingConfig = new VideoOptions(null);
  public boolean previewEnabled = false;
  public CompressEngine previewEncodingType = CompressEngine.DEFAULT;
  /**
   * Declared as ImageOptions but defaulted to an EncodeOptions. A preview read from the map
   * replaces it with a plain ImageOptions instead.
   */
  public ImageOptions previewEncodingConfig = new EncodeOptions(null);

  public static VideoConfig fromReadableMap(ReadableMap map) {
    VideoConfig config = new VideoConfig();
    if (map == null) return config;

    // Mime type and minimum duration are read but not kept.
    if (map.hasKey("mimeType")) {
      MimeType.fromReadableArray(map.getArray("mimeType"), MimeType.ofVideo());
    }

    if (map.hasKey("minDuration")) {
      map.getInt("minDuration");
    }

    if (map.hasKey("maxDuration")) {
      config.maxDuration = map.getInt("maxDuration");
    }

    // A missing key means enabled. When disabled, encodingConfig keeps its plain VideoOptions
    // default.
    config.encodingEnabled = !map.hasKey("encodingEnabled") || map.getBoolean("encodingEnabled");

    if (config.encodingEnabled) {
      config.encodingConfig = 
        !map.hasKey("encodingConfig") ? new VideoOptions(null) : new VideoOptions(map.getMap("encodingConfig"));
    }

    // As with photos, a present previewConfig enables the preview unless enabled is explicitly
    // false. The main video encoding takes no encodingPluginType, and only the preview does.
    if (map.hasKey("previewConfig")) {
      ReadableMap previewMap = map.getMap("previewConfig");

      config.previewEnabled = !previewMap.hasKey("enabled") || previewMap.getBoolean("enabled");
      if (config.previewEnabled) {
        config.previewEncodingType = !previewMap.hasKey("encodingPluginType") ? CompressEngine.DEFAULT : CompressEngine.parse(previewMap.getString("encodingPluginType"));
        config.previewEncodingConfig = !previewMap.hasKey("encodingConfig") ? 
          new ImageOptions(null) : new ImageOptions(previewMap.getMap("encodingConfig"));
      }
    }

    return config;
  }
}
