/*
 * Shared base for the loader controllers. attach stores the activity as context and takes its
 * LoaderManager. Each subclass supplies its own loader id, which destroy uses to tear the loader
 * down.
 */
package unnamed;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;

public abstract class BaseCursorLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    protected LoaderManager loaderManager;
    protected Context context;


    protected abstract int getLoaderId();

    protected final void attach(Activity context) {
        this.context = context;
        this.loaderManager = context.getLoaderManager();
    }

    /**
     * Does nothing if attach was never called.
     */
    public void destroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(getLoaderId());
        }
    }
}
