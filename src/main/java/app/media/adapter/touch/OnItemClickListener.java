package app.media.adapter.touch;

import android.view.View;

/**
 * Both callbacks come from RecyclerItemClickListener and fire only when a child view lies under
 * the touch point.
 */
public interface OnItemClickListener {

    /**
     * this is called on the touch up event of the recycler view item.
     *
     * @param clickedView the clicked item view.
     * @param position    the position of the clicked item.
     */
    void onItemClick(View clickedView, int position);


    /**
     * this is called on the long press  event of the recycler view item.
     *
     * @param clickedView the long-pressed item view.
     * @param position    the position of the long-pressed item.
     */
    void onItemLongClick(View clickedView, int position);

}
