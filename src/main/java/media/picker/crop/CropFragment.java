/*
 * Shows a captured bitmap in a crop view and returns the cropped result to the hosting activity.
 * setBitmap must be called before the view is created, because bindViews hands the bitmap field to
 * the crop view. Done crops the image, writes it as a JPEG to a cache file and finishes the
 * activity with a MediaItem pointing at it. Retake only removes the fragment. A failure finishes
 * the activity with an error result carrying the throwable.
 */
package media.picker.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brarerix.mediapicker.library.thirdparty.CropView;

import com.brarerix.android.advocacy.R;
import app.media.picker.MediaPicker;

import media.model.MediaItem;
import media.types.MediaType;
import media.picker.util.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropFragment extends Fragment {
  private Bitmap bitmap;
  private CropView cropView;

  /**
   * Set while a crop is being saved so repeated taps on done don't write a second file; it is
   * cleared on every exit path from saving.
   */
  private boolean saving;

  public CropFragment() {
  }

  private void showError(Throwable given) {
    removeFragment();
    // The throwable travels in the result intent under the error key, alongside this result code.
    getActivity().setResult(14001,
        new Intent().putExtra("com.brarerix.mediapicler.ERROR", given));
    getActivity().finish();
  }

  private void saveBitmap(final Bitmap bitmap) throws IOException {
    final File pictureFile = MediaUtils.createImageFile(getContext());
    final String fileName = pictureFile.getAbsolutePath();
    FileOutputStream out = null;

    try {
      out = new FileOutputStream(pictureFile);
      // Quality 100 is the highest JPEG setting; the stream is closed in finally on both paths.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    } catch (IOException error) {
      saving = false;
      showError(error);
      Log.e("Cannot open file: " + fileName, error.getMessage());
      return;
    } finally {
      IoUtils.closeQuietly(out);
    }

    // The file lives in the app cache directory; the media scan runs only when the options ask to
    // save to the camera roll.
    if (MediaPicker.getOptions().saveToCameraRoll) {
      MediaUtils.scanMediaFile(getContext(), fileName);
    }

    // Set the image parametres
    MediaItem item = new MediaItem(MediaType.PHOTO, fileName, fileName);
    item.uri = "file://" + fileName;
    item.filePath = "file://" + fileName;
    item.thumbnailUri = "file://" + fileName;

    saving = false;
    removeFragment();

    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("data", item));
    getActivity().finish();
  }

  private void bindViews(final View container) {
    cropView = (CropView) container.findViewById(R.id.crop_image);
    cropView.setScaleType(CropView.ScaleType.CENTER_INSIDE);
    cropView.setImageBitmap(bitmap);

    final TextView done = (TextView) container.findViewById(R.id.done);
    final TextView retake = (TextView) container.findViewById(R.id.retake);

    done.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        cropAndSave();
      }
    });

    retake.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        removeFragment();
      }
    });
  }

  private void removeFragment() {
    final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.remove(this);
    transaction.commit();
  }

  private void cropAndSave() {
    if (saving) {
      return;
    }
    saving = true;
    try {
      // Runs on the UI thread from the done click; any exception from cropping, file creation or
      // saveBitmap ends in showError.
      saveBitmap(cropView.getCroppedImage());
    } catch (Exception e) {
      saving = false;
      showError(e);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.spr_mp_fragment_crop, container, false);
    bindViews(view);
    return view;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
  }
}
