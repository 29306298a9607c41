/*
 * PhotoController loads the photos of one album into a PhotoAdapter through loader id 1. setup
 * attaches to the activity, creates the adapter with the mode, column count, cap and listener, and
 * installs it on the RecyclerView. loadPhotos or reloadPhotos then pass the Album in a Bundle.
 * onCreateLoader reads it back to build the query, and each finished cursor goes to the adapter
 * along with its row count. getSelectedPaths flattens the adapter's selection counts into a list
 * of paths.
 */
package unnamed;

import android.app.Activity;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public final class PhotoController extends BaseCursorLoader {
    public PhotoAdapter photoAdapter;

    private PhotoAdapter.PhotoSelectListener listener;

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor newCursor = (Cursor) data;
        photoAdapter.changeCursor(newCursor);
        if (listener != null) {
            listener.onPhotoCountChanged(photoAdapter.getItemCount());
        }
    }

    /**
     * Must run before loadPhotos or reloadPhotos, which use the loaderManager and adapter set up
     * here.
     */
    public final void setup(@NonNull Activity activity, @NonNull RecyclerView view, PhotoAdapter.PhotoSelectListener listener, int maxCount, int columnCount, int mode) {
        super.attach(activity);
        this.listener = listener;
        this.photoAdapter = new PhotoAdapter(activity, mode, columnCount);
        this.photoAdapter.listener = this.listener;
        this.photoAdapter.maxCount = maxCount;
        // Init recycler
        view.setAdapter(photoAdapter);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The key must match the one loadPhotos and reloadPhotos use; those calls always pass a
        // Bundle, so args is not null on that path.
        Album selectedAlbum = args.getParcelable("ARGS_ALBUM");

        if (selectedAlbum == null) return null;

        return AlbumCursorLoader.createLoader(context, selectedAlbum);

    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        photoAdapter.changeCursor(null);
    }

    /**
     * initLoader reuses an existing loader with id 1 and ignores the new args, so switching albums
     * needs reloadPhotos.
     */
    public final void loadPhotos(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("ARGS_ALBUM", album);
        loaderManager.initLoader(getLoaderId(), args, this);
    }

    /**
     * restartLoader throws away the current loader and queries again with the new album.
     */
    public final void reloadPhotos(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("ARGS_ALBUM", album);
        loaderManager.restartLoader(getLoaderId(), args, this);
    }

    /**
     * Each entry is repeated once per pick, so a:2 and b:1 give [a, a, b].
     */
    public final ArrayList<String> getSelectedPaths() {
        PhotoAdapter adapter = photoAdapter;
        ArrayList<String> pathList = new ArrayList<>();
        for (SelectedPhoto item : adapter.selectedPhotos) {
            int count = item.count;
            while (count > 0) {
                count -= 1;
                pathList.add(item.path);
            }

        }
        return pathList;
    }

    @Override
    protected final int getLoaderId() {
        return 1;
    }
}
