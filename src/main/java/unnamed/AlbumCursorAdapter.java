package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * An album list adapter that takes the loader's cursors through swapCursor.
 */
public abstract class AlbumCursorAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    public AlbumCursorAdapter(Context context) {
        super(context);
    }
}
