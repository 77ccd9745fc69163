/*
 * Shows a fixed list of items in a RecyclerView and hands view type lookup, holder creation and
 * binding to a MultiTypeAdapter. The type of each position is mapped once, in the constructor, so
 * later changes to the list are not reflected in the view types.
 */
package app.media.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ListItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items;

    private final MultiTypeAdapter<T> adapter;


    public ListItemAdapter(List<T> items, MultiTypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.items = items;
        this.adapter.mapItems(items);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    // binding is done in the payload overload below
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = items.get(position);
        adapter.bindItemWithPayloads(item, position, holder, payloads);
    }


    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

}
