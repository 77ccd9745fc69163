/*
 * Same binding as PhotoAdapter, but cells come from the video item layout. Holders are still
 * PhotoViewHolder, so the duration label and selection logic are inherited unchanged.
 */
package media.picker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarerix.android.advocacy.R;

public class VideoAdapter extends PhotoAdapter {
  public VideoAdapter(boolean square) {
    super(square);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spr_mp_list_item_video, parent, false);
    // Repeats the parent's square sizing, since this override replaces the parent's inflation
    // entirely.
    if (square) {
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      lp.width = (int) view.getContext().getResources().getDimension(R.dimen.preview_item_size);
      lp.height = (int) view.getContext().getResources().getDimension(R.dimen.preview_item_size);
    }

    return new PhotoViewHolder(view, square);
  }

}
