/*
 * Supplies the capture tile for a RecyclerView-based picker grid. It inflates a fixed layout and
 * tints its preview icon once, when the holder is created, so binding a MediaItem changes nothing
 * in the view.
 */
package media.picker.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.binder.ItemViewBinder;

import com.brarerix.android.advocacy.R;
import app.media.picker.MediaPicker;

import media.model.MediaItem;

/**
 * Simple view presenter (View Holder pattern) to capture photos.
 */
public class CaptureAdapter extends ItemViewBinder<MediaItem> {
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spr_mp_list_item_capture, parent, false);
    return new CaptureViewHolder(view);
  }

  @Override
  public void bindViewHolder(MediaItem capture, int pos, RecyclerView.ViewHolder viewHolder) {
    //no need to perform any binding right now
  }

  static class CaptureViewHolder extends RecyclerView.ViewHolder {
    CaptureViewHolder(View root) {
      super(root);
      final ImageView preview = (ImageView) root.findViewById(R.id.previewImageView);
      // MULTIPLY blends the configured button color with the icon's pixels. Because this runs in
      // the constructor, later option changes reach only newly created holders.
      preview.setColorFilter(MediaPicker.getOptions().styleConfig.buttonColor, PorterDuff.Mode.MULTIPLY);
    }
  }
}
