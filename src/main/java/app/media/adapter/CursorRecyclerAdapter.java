/*
 * Feeds a RecyclerView from a database Cursor: item count, stable ids and binding all read the
 * current cursor, and a DataSetObserver registered on it refreshes the whole list when its data
 * changes or is invalidated. Replacing the cursor moves the observer from the old cursor to the
 * new one, re-reads the id column and refreshes; changeCursor then closes the replaced cursor.
 * Subclasses supply bindCursor, which receives the shared cursor.
 */
package app.media.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    private int rowIdColumn;

    private final DataSetObserver cursorObserver;


    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
        // Yields -1 when the cursor has no "_id" column, unlike the swap path, which throws
        // IllegalArgumentException in that case.
        this.rowIdColumn = this.cursor != null ? this.cursor.getColumnIndex("_id") : -1;
        this.cursorObserver = new CursorChangeObserver();

        if (this.cursor != null)
            this.cursor.registerDataSetObserver(this.cursorObserver);
    }


    private Cursor swapCursorInternal(Cursor newCursor) {
        Cursor prevCursor = cursor;

        // Returning null here means changeCursor does not close a cursor that is passed in again.
        if (newCursor == cursor)
            return null;

        if (cursor != null && cursorObserver != null)
            cursor.unregisterDataSetObserver(cursorObserver);

        cursor = newCursor;
        if (cursor != null) {
            if (cursorObserver != null)
                cursor.registerDataSetObserver(cursorObserver);

            //primary key
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
        } else
            rowIdColumn = -1;

        notifyDataSetChanged();
        //return the previous cursor
        return prevCursor;
    }


    @Override
    public int getItemCount() {
        int itemCount = 0;
        try {
            if (cursor != null)
                itemCount = cursor.getCount();
        } catch (Exception ignored) {
        }

        return itemCount;
    }


    @Override
    public long getItemId(int position) {
        long itemId = 0;
        // A null cursor, or a position the cursor cannot move to, gives id 0.
        if (cursor != null && cursor.moveToPosition(position))
            itemId = cursor.getLong(rowIdColumn);

        return itemId;
    }


    public abstract void bindCursor(VH holder, int position, Cursor cursor, List<Object> payloads);


    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {

        if (cursor == null)
            throw new IllegalStateException("this should only be called when the cursor is valid");

        // The cursor is passed as it is; moving it to the position is left to bindCursor.
        bindCursor(holder, position, cursor, payloads);
    }


    /**
     * Swap in a new Cursor and close the old one.
     *
     * @param cursor The new cursor to be used.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursorInternal(cursor);
        if (old != null)
            old.close();
    }


    public Cursor getCursor() {
        return cursor;
    }


    /**
     * Refreshes the adapter when the cursor's data changes or is invalidated.
     */
    private class CursorChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            notifyDataSetChanged();
        }
    }

}
