/*
 * Drives the album list. setup attaches to the activity's LoaderManager and installs a list
 * adapter on the RecyclerView. loadAlbums then starts loader id 2, whose cursor is handed to the
 * adapter when loading finishes and cleared on reset. A tap on a row turns that cursor row into an
 * Album and forwards it to the caller's AlbumClickListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

public final class AlbumController extends BaseCursorLoader {
    public AlbumListAdapter listAdapter;


    private AlbumCursorAdapter cursorAdapter;

    /**
     * Only listAdapter is assigned in setup, so the else branch is the one that runs after normal
     * setup.
     */
    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor newCursor = (Cursor) data;
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(newCursor);
        } else if (listAdapter != null) {
            listAdapter.changeCursor(newCursor);
        }
    }


    /**
     * Must be called before loadAlbums, because attach supplies the context and loaderManager that
     * loading uses.
     */
    public final void setup(final Activity activity, RecyclerView recyclerView, final AlbumClickListener listener) {
        super.attach(activity);
        this.listAdapter = new AlbumListAdapter(activity);

        recyclerView.setAdapter(listAdapter);

        listAdapter.listener =new AlbumListAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumSelected(int position) {
                // The adapter returns the cursor moved to the tapped position, so Album.fromCursor
                // reads that row.
                Cursor cursor = (Cursor) listAdapter.getItem(position);
                Album selectedAlbum = Album.fromCursor(cursor);
                listener.onAlbumClick(selectedAlbum);
            }
        };
    }


    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return AlbumListLoader.createLoader(context);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        } else if (listAdapter != null) {
            listAdapter.changeCursor(null);
        }
    }
    @Override
    public void destroy() {
        super.destroy();
    }
    /**
     * Loader id 2 keeps this loader apart from PhotoController's id 1 when both share one
     * activity's LoaderManager.
     */
    public final void loadAlbums() {
        loaderManager.initLoader(getLoaderId(), null, this);
    }
    @Override
    protected final int getLoaderId() {
        return 2;
    }
    public interface AlbumClickListener {
        void onAlbumClick(Album album);
    }

}
