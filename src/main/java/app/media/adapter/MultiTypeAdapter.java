/*
 * Assigns RecyclerView view types to items by class and keeps one ItemViewBinder per type.
 * mapItems walks the list and asks the resolver for each item's class; it reuses the type already
 * tied to that class, or takes the next free number and asks the resolver for a binder, and stores
 * the type per position. Holder creation and binding then look the binder up by view type, so
 * mapItems must run before the list is shown.
 */
package app.media.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.binder.ItemBinderResolver;
import app.media.adapter.binder.ItemViewBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unchecked")
public class MultiTypeAdapter<T> {

    private final SparseArray<ItemViewBinder<T>> binders;

    private final SparseIntArray positionToType;

    private final Map<Class, Integer> classToType;

    private final AtomicInteger nextType;

    private final ItemBinderResolver<T> typeResolver;


    public MultiTypeAdapter(ItemBinderResolver<T> typeResolver) {
        this.typeResolver = typeResolver;
        binders = new SparseArray<>();
        positionToType = new SparseIntArray();
        classToType = new HashMap<>();
        nextType = new AtomicInteger();
    }


    /**
     * With no registered types, items of classes X, Y, X get types 0, 1, 0, and resolveBinder is
     * called only for the first X and for the Y.
     */
    private void mapItemType(T item, int itemPosition) {
        // Without a resolver nothing is recorded, and getItemViewType falls back to the
        // SparseIntArray default of 0.
        if (typeResolver == null)
            return;

        Class itemClass = typeResolver.resolveClass(item);

        ItemViewBinder<T> binder;
        if (classToType.containsKey(itemClass)) {
            int type = classToType.get(itemClass);
            binder = binders.get(type);
            positionToType.put(itemPosition, type);
        } else {
            int type = nextType.getAndIncrement();
            binder = typeResolver.resolveBinder(item);
            classToType.put(itemClass, type);
            positionToType.put(itemPosition, type);
            binders.put(type, binder);
        }
    }


    private ItemViewBinder<T> getBinder(int type) {
        return binders.get(type);
    }


    public int getItemViewType(int position) {
        return positionToType.get(position);
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getBinder(viewType).onCreateViewHolder(parent);
    }


    public void register(int type, ItemViewBinder<T> binder) {
        binders.put(type, binder);
        // The type is keyed by the binder's class. mapItemType reuses it only when resolveClass
        // returns that same class.
        classToType.put(binder.getClass(), type);
        // Types handed out later by mapItemType start past every registered one.
        nextType.set(Math.max(nextType.get(), type + 1));
    }


    public void bindItem(T item, int type, int position, RecyclerView.ViewHolder holder) {
        ItemViewBinder<T> binder = getBinder(type);
        binder.bindViewHolder(item, position, holder);
    }


    public void bindItemWithPayloads(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The binder is chosen by the holder's own view type, not by the position map.
        ItemViewBinder<T> binder = getBinder(holder.getItemViewType());
        binder.bindViewHolderWithPayloads(item, position, holder, payloads);
    }


    public void mapItems(List<T> items) {
        // Positions are counted from 0 in list order, which matches adapter positions.
        int position = 0;
        for (T item : items) {
            mapItemType(item, position);
            position++;
        }
    }

}
