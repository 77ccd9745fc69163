/*
 * Feeds album rows to an ArrayAdapter-based widget by reusing RecyclerView view holders made by a
 * MultiTypeAdapter. The albums live in this class's own field rather than in ArrayAdapter's
 * storage, so getCount and getItem read that field directly. getView creates or reuses a holder
 * and binds it with view type 1. getDropDownView does the same with view type 2.
 */
package com.brarerix.mediapicker.ui.picker.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brarerix.android.advocacy.R;
import app.media.adapter.MultiTypeAdapter;
import media.model.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumArrayAdapter extends ArrayAdapter<Album> {

  private final MultiTypeAdapter<Album> holderFactory;
  /**
   * Starts empty, so getCount returns 0 before setAlbums is called; it must not become null, since
   * getCount calls size on it.
   */
  private List<Album> albums = new ArrayList<>();

  public AlbumArrayAdapter(Context context, MultiTypeAdapter<Album> holderFactory) {
    super(context, R.layout.spr_mp_list_item_album);
    this.holderFactory = holderFactory;
  }

  public void setAlbums(List<Album> albums) {
    this.albums = albums;
  }

  @Override
  public int getCount() {
    return albums.size();
  }

  @Override
  public Album getItem(int position) {
    return albums.get(position);
  }

  @Override
  public int getItemViewType(int position) {
    return 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    RecyclerView.ViewHolder vh = null;

    // A holder is reused only when the recycled view carries it as its tag; otherwise a new one is
    // created below.
    if (convertView != null) vh = (RecyclerView.ViewHolder) convertView.getTag();

    int viewType = getItemViewType(position);

    if (vh == null) {
      vh = holderFactory.onCreateViewHolder(parent, viewType);
    }

    final Album item = albums.get(position);

    holderFactory.bindItem(item, viewType, position, vh);

    return vh.itemView;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    RecyclerView.ViewHolder vh = null;
    if (convertView != null) vh = (RecyclerView.ViewHolder) convertView.getTag();

    if (vh == null) {
      vh = holderFactory.onCreateViewHolder(parent, 2);
    }

    final Album item = albums.get(position);
    holderFactory.bindItem(item, 2, position, vh);
    return vh.itemView;
  }
}
