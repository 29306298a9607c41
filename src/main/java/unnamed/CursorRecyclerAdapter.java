package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor: one item per row, bound with the cursor moved to that row.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context adapterContext;
    private Cursor cursor;

    public CursorRecyclerAdapter(Context context) {
        this.adapterContext = context;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindViewHolder(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /** The cursor moved to the position, or null. */
    public Object getItem(int position) {
        return cursor != null && cursor.moveToPosition(position) ? cursor : null;
    }

    /** Puts in the new cursor and returns the old one without closing it. */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    /** Puts in the new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        Cursor old = swapCursor(newCursor);
        if (old != null) {
            old.close();
        }
    }
}
