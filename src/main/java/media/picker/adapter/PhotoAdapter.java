/*
 * Binds MediaItem entries to grid cells that show a preview image, an optional duration label and
 * a selection state. onCreateViewHolder inflates the cell and resizes it to a fixed square size
 * when square is set. Both bind paths end in PhotoViewHolder.bindItem. In square mode the
 * selection look comes from Bundle payloads carrying the previous and new selected positions.
 * Otherwise it is read from the MediaLoader singleton, which also supplies the 1-based order
 * label. The image load is delegated to the configured image displayer.
 */
package media.picker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.binder.ItemViewBinder;
import app.media.loader.MediaLoader;

import com.brarerix.android.advocacy.R;
import app.media.picker.MediaPicker;

import media.model.MediaItem;
import media.picker.util.IntentExtras;
import media.picker.util.TimeFormatter;
import media.types.MediaType;

import java.util.List;

/**
 * Simple view presenter (View Holder pattern).
 */
public class PhotoAdapter extends ItemViewBinder<MediaItem> {
  /**
   * Set at construction and shared with VideoAdapter; it decides both the cell size and which
   * selection logic bindItem uses.
   */
  boolean square;

  public PhotoAdapter(boolean square) {
    this.square = square;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spr_mp_list_item_photo, parent, false);
    if (square) {
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      // getDimension returns a float in pixels; the cast truncates it, so width and height get the
      // same whole-pixel size.
      lp.width = (int) view.getContext().getResources().getDimension(R.dimen.preview_item_size);
      lp.height = (int) view.getContext().getResources().getDimension(R.dimen.preview_item_size);
    }

    return new PhotoViewHolder(view, square);
  }

  @Override
  public void bindViewHolder(MediaItem item, int pos, RecyclerView.ViewHolder viewHolder) {
    // A null payload list makes square cells fall back to the unselected look in
    // updateSelectionState.
    bindViewHolderWithPayloads(item, pos, viewHolder, null);
  }

  @Override
  public void bindViewHolderWithPayloads(MediaItem item, int pos, RecyclerView.ViewHolder viewHolder,
                                         List<Object> payloads) {
    final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

    // findViewById yields null when the inflated layout has no duration view, so the label is only
    // filled for layouts that include it.
    if (holder.durationLabel != null) {
      // Example: 125000 ms formats as 02:05.
      final String formatted = TimeFormatter.formatDuration(item.duration);
      holder.durationLabel.setText(formatted);
    }

    holder.bindItem(item, pos, payloads);
  }

  static class PhotoViewHolder extends RecyclerView.ViewHolder {
    private ImageView preview;
    private TextView indexLabel;
    private TextView durationLabel;
    private Context context;
    private View root;
    private boolean square;

    PhotoViewHolder(View root, boolean square) {
      super(root);
      this.context = root.getContext();
      this.root = root;
      this.square = square;
      preview = (ImageView) root.findViewById(R.id.previewImageView);
      indexLabel = (TextView) root.findViewById(R.id.index);
      durationLabel = (TextView) root.findViewById(R.id.tv_duration);
      indexLabel.setTextColor(MediaPicker.getOptions().styleConfig.textPrimary);
    }

    private int getSelectionPadding() {
      return context.getResources().getDimensionPixelSize(R.dimen.selection_padding);
    }

    /**
     * Payload updates repaint only the two cells involved. With previous 2 and new 5, the cell at
     * 5 gets the button color and padding, the cell at 2 is reset, and any other index is left as
     * it was. Without payloads the cell is drawn unselected, and a first payload that is not a
     * Bundle changes nothing. Bundle.getInt yields 0 for a missing key.
     */
    private void updateSelectionState(int index, List<Object> payloads) {
      if (payloads != null && payloads.size() > 0) {
        int newSelectedIndex;
        int previousSelectedIndex;
        Object payLoad = payloads.get(0);
        if (payLoad instanceof Bundle) {
          Bundle bundle = (Bundle) payLoad;
          previousSelectedIndex = bundle.getInt(IntentExtras.PREVIOUS_SELECTED_ITEM);
          newSelectedIndex = bundle.getInt(IntentExtras.NEW_SELECTED_ITEM);

        } else {
          return;
        }


        if (index == newSelectedIndex) {
          root.setBackgroundColor(MediaPicker.getOptions().styleConfig.buttonColor);
          int padding = getSelectionPadding();
          root.setPadding(padding, padding, padding, padding);
        } else if (index == previousSelectedIndex) {
          root.setBackgroundColor(MediaPicker.getOptions().styleConfig.backgroundColorPrimary);
          root.setPadding(0, 0, 0, 0);
        }
      } else {
        root.setBackgroundColor(MediaPicker.getOptions().styleConfig.backgroundColorPrimary);
        root.setPadding(0, 0, 0, 0);
      }
    }


    void bindItem(MediaItem item, int index, List<Object> payloads) {
      // Cells with no URI are hidden instead of bound, and skip both the selection update and the
      // image load.
      if (item.uri == null || item.uri.isEmpty()) {
        root.setVisibility(View.GONE);
        return;
      }

      root.setVisibility(View.VISIBLE);
      final Uri uri = Uri.parse(item.uri);

      if (square) {
        updateSelectionState(index, payloads);
      } else {
        // Only a video with zero duration counts here; photos always pass false.
        boolean durationZero = (item.duration == 0) && (item.type == MediaType.VIDEO);
        bindSelection(item, durationZero);
      }
      MediaPicker.getOptions().getImageDisplayer().display(uri, preview);
    }

    void bindSelection(final MediaItem item, boolean zeroDuration) {
      // Selected items show their 1-based order in the MediaLoader selection, so indexOf 0 is
      // labelled 1. Their padding exposes the button-colored background around the preview.
      if (MediaLoader.getInstance().isSelected(item.id)) {
        final int index = MediaLoader.getInstance().indexOf(item.id);
        final int padding = getSelectionPadding();
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(MediaPicker.getOptions().styleConfig.buttonColor);
        indexLabel.setVisibility(View.VISIBLE);

        indexLabel.setText(String.valueOf(index + 1));
        indexLabel.setBackgroundColor(MediaPicker.getOptions().styleConfig.buttonColor);
        root.setAlpha(1.0f);
      } else {
        // Unselected items that MediaLoader will not accept are dimmed to 40% opacity. Alpha is
        // reset to full in every other branch because holders are reused.
        if (MediaLoader.getInstance().canSelect(item)) {
          root.setAlpha(1.0f);
        } else {
          root.setAlpha(0.4f);
        }
        root.setBackgroundColor(zeroDuration ? Color.parseColor("#d7d7e0") :
          MediaPicker.getOptions().styleConfig.backgroundColorPrimary);
        root.setPadding(0, 0, 0, 0);
        indexLabel.setVisibility(View.GONE);
      }
    }
  }
}
