/*
 * Creates and binds view holders for one view type.
 */
package app.media.adapter.binder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ItemViewBinder<T> {

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T item, int position, RecyclerView.ViewHolder holder);

    /**
     * Does nothing unless overridden; ListItemAdapter binds only through this method.
     */
    public void bindViewHolderWithPayloads(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
    }

}
