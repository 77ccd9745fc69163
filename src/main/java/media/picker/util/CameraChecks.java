package media.picker.util;

import app.media.picker.MediaPicker;

import media.model.Album;
import media.picker.MediaSource;

/**
 * Checks whether the camera can be offered for an album.
 */
public class CameraChecks {
  /**
   * False for a null album. Otherwise it needs the CAMERA source enabled and isAll() true.
   */
  public static boolean isCameraAllowed(Album album) {
    return MediaPicker.getOptions().mediaSources.contains(MediaSource.CAMERA) && album != null && album.isAll();
  }

}
