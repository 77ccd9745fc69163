/*
 * Builds the intents that open the camera and preview screens and holds the shared extra keys. The
 * camera intent turns the picker options into four boolean flags. The preview intent carries the
 * current MediaLoader selection as a parcelable list.
 */
package media.picker.util;

import android.content.Context;
import android.content.Intent;

import com.brarerix.mediapicker.ui.picker.camera.CameraActivity;
import com.brarerix.mediapicker.ui.preview.PreviewActivity;

import app.media.loader.MediaLoader;

import app.media.picker.MediaPicker;

import media.model.MediaItem;
import media.picker.CameraType;
import media.picker.PickerOptions;
import media.types.MediaType;

import java.util.ArrayList;

/**
 * A single home for all {@link android.content.Intent} extras, used internally.
 */
public class IntentExtras {
  /**
   * Besides intent extras, the last two keys name the previous and new positions in the Bundle
   * payloads that PhotoAdapter reads.
   */
  public static String SELECTED_MEDIA_ITEM = "com.brarerix.mediapicler.SELECTED_MEDIA_ITEM",
    SELECTED_MEDIA_ITEMS = "com.brarerix.mediapicler.SELECTED_MEDIA_ITEMS",
    CURRENT_POSITION = "com.brarerix.mediapicler.CURRENT_POSITION",
    NEW_SELECTED_ITEM = "com.brarerix.mediapicler.NEW_SELECTED_ITEM",
    PREVIOUS_SELECTED_ITEM = "com.brarerix.mediapicler.PREVIOUS_SELECTED_ITEM";


  public static Intent createCameraIntent(Context context) {
    PickerOptions options = MediaPicker.getOptions();

    Intent intent = new Intent(context, CameraActivity.class);

    // Each flag is true only if the matching camera or media type is listed in the options.
    intent.putExtra("ALLOW_BACK_CAMERA", options.cameraTypes.contains(CameraType.BACK));
    intent.putExtra("ALLOW_FRONT_CAMERA", options.cameraTypes.contains(CameraType.FRONT));
    intent.putExtra("ALLOW_IMAGE", options.mediaTypes.contains(MediaType.PHOTO));
    intent.putExtra("ALLOW_VIDEO", options.mediaTypes.contains(MediaType.VIDEO));
    return intent;
  }

  public static Intent createPreviewIntent(Context context) {
    MediaLoader previewLoader = MediaLoader.getInstance();
    // The list is taken from the MediaLoader singleton when the intent is built and stored under
    // SELECTED_MEDIA_ITEMS.
    ArrayList<MediaItem> selectedItems = previewLoader.getSelectedItems();

    Intent intent = new Intent(context, PreviewActivity.class);
    intent.putParcelableArrayListExtra(SELECTED_MEDIA_ITEMS, selectedItems);

    return intent;
  }

}
