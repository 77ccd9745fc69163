/*
 * Keeps AlbumAdapter's binding, including the selected-album icon, but inflates each holder from
 * the drop-down album layout instead of the row layout.
 */
package com.brarerix.mediapicker.ui.picker.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarerix.android.advocacy.R;

public class DropDownAlbumAdapter extends AlbumAdapter {

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View v = inflater.inflate(R.layout.spr_mp_album_drop_down_view, parent, false);
    return new AlbumViewHolder(v);
  }

}
