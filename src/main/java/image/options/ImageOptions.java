/*
 * Holds the quality value that the option subclasses share, defaulting to 99.
 */
package image.options;

import com.facebook.react.bridge.ReadableMap;

public class ImageOptions {
  public int quality = 99;

  public ImageOptions(ReadableMap options) {
  }
}
