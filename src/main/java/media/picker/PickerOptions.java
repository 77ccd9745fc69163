/*
 * Builds the picker's settings from a React Native options map. Each field starts at a full
 * default and is replaced only when its key is present, and nested maps are handed to the
 * selection, style, photo and video config classes. The is*Only helpers then report whether the
 * result narrows to a single source or media type.
 */
package media.picker;

import com.facebook.react.bridge.ReadableMap;

import media.picker.config.PhotoConfig;
import media.picker.config.VideoConfig;
import media.types.MediaType;
import app.media.display.ImageDisplayer;
import app.media.display.PicassoImageDisplayer;

import java.util.List;

public class PickerOptions {
  /**
   * Each options object gets its own PicassoImageDisplayer, created with it and never replaced.
   */
  private final ImageDisplayer imageDisplayer = new PicassoImageDisplayer();
  public List<MediaType> mediaTypes = MediaType.all();
  public List<MediaSource> mediaSources = MediaSource.all();
  public List<CameraType> cameraTypes = CameraType.all();
  public SelectionConfig selectionConfig = new SelectionConfig();

  public Boolean saveToCameraRoll = true;

  public StyleConfig styleConfig = new StyleConfig();

  public PhotoConfig photoConfig = new PhotoConfig();
  public VideoConfig videoConfig = new VideoConfig();

  public static PickerOptions fromReadableMap(ReadableMap map) {
    PickerOptions options = new PickerOptions();

    if (map.hasKey("mediaTypes")) {
      options.mediaTypes = MediaType.fromReadableArray(map.getArray("mediaTypes"));
    }

    // The JavaScript key is source, not mediaSources. An empty array leaves mediaSources empty,
    // and isCameraOnly then returns false.
    if (map.hasKey("source")) {
      options.mediaSources = MediaSource.fromReadableArray(map.getArray("source"));
    }

    if (map.hasKey("cameraAllowed")) {
     options.cameraTypes = CameraType.fromReadableArray(map.getArray("cameraAllowed"));
    }

    if (map.hasKey("selectionConfig")) {
      options.selectionConfig = SelectionConfig.fromReadableMap(map.getMap("selectionConfig"));
    }

    if (map.hasKey("navBarTitle")) {
      // The value is read but not kept.
      map.getString("navBarTitle");
    }

    if (map.hasKey("style")) {
      options.styleConfig = StyleConfig.fromReadableMap(map.getMap("style"));
    }

    if (map.hasKey("photoConfig")) {
      options.photoConfig = PhotoConfig.fromReadableMap(map.getMap("photoConfig"));
    }

    if (map.hasKey("videoConfig")) {
      options.videoConfig = VideoConfig.fromReadableMap(map.getMap("videoConfig"));
    }

    // The value is read but not kept.
    if (map.hasKey("allowOnlyCameraRoll")) {
      map.getBoolean("allowOnlyCameraRoll");
    }

    // A missing key means true, so only an explicit false turns saving off.
    options.saveToCameraRoll = !map.hasKey("saveToCameraRoll") || map.getBoolean("saveToCameraRoll");

    return options;
  }

  public ImageDisplayer getImageDisplayer() {
    return imageDisplayer;
  }


  /**
   * This needs exactly one entry, so a list of CAMERA plus GALLERY, or an empty list, is not
   * camera-only.
   */
  public boolean isCameraOnly() {
    return mediaSources.size() == 1 && mediaSources.contains(MediaSource.CAMERA);
  }

  public boolean isPhotoOnly() {
    return mediaTypes.size() == 1 && mediaTypes.contains(MediaType.PHOTO);
  }

  public boolean isVideoOnly() {
    return mediaTypes.size() == 1 && mediaTypes.contains(MediaType.VIDEO);
  }

}
