/*
 * Binds album rows for a RecyclerView list. onCreateViewHolder inflates the album row layout and
 * wraps it in AlbumViewHolder, and bindViewHolder casts the holder back and fills it. Each row
 * shows the album's bucket name and item count. A tinted icon appears only when the album matches
 * the one MediaLoader currently holds as selected.
 */
package com.brarerix.mediapicker.ui.picker.album;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarerix.android.advocacy.R;
import app.media.picker.MediaPicker;
import app.media.adapter.binder.ItemViewBinder;
import app.media.loader.MediaLoader;
import media.model.Album;

public class AlbumAdapter extends ItemViewBinder<Album> {

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View v = inflater.inflate(R.layout.spr_mp_list_item_album, parent, false);
    return new AlbumViewHolder(v);
  }

  @Override
  public void bindViewHolder(Album item, int position, RecyclerView.ViewHolder holder) {
    // The cast holds only for holders made by onCreateViewHolder here, or by a subclass that also
    // returns AlbumViewHolder.
    AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
    viewHolder.bind(item);
  }

  static class AlbumViewHolder extends RecyclerView.ViewHolder {

    TextView albumName;
    TextView albumCount;
    ImageView selectedIcon;

    AlbumViewHolder(View itemView) {
      super(itemView);
      albumName = itemView.findViewById(R.id.album_name);
      albumCount = itemView.findViewById(R.id.album_count);
      selectedIcon = itemView.findViewById(R.id.selected_album_icon);
    }

    void bind(Album item) {
      albumName.setText(item.getBucketName());
      albumCount.setText(String.valueOf(item.getCount()));

      // Selection is read from the shared MediaLoader singleton on every bind, so a row shows a
      // changed selection only after it is bound again.
      Album selectedAlbum = MediaLoader.getInstance().getAlbum();
      if (selectedAlbum != null && selectedAlbum.isSameAlbum(item)) {
        selectedIcon.setVisibility(View.VISIBLE);
        // MULTIPLY tints the icon's own pixels by navBarTextColor.
        selectedIcon.setColorFilter(MediaPicker.getOptions().styleConfig.navBarTextColor, PorterDuff.Mode.MULTIPLY);
      } else {
        // Rows are recycled, so the icon must be hidden here, or a row reused from the selected
        // album would keep showing it.
        selectedIcon.setVisibility(View.GONE);
      }
    }
  }
}
