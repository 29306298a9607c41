/*
 * Hides a theme cell's progress spinner once its image load ends, on success and on failure alike.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.view.View;

final class ThemeImageLoadCallback implements ImageLoadListener {

    final ThemeAdapter adapter;
    /**
     * This is the holder bound when the load began, so the spinner hidden is that holder's,
     * whatever item it shows by then.
     */
    final ThemeAdapter.ThemeHolder holder;

    ThemeImageLoadCallback(ThemeAdapter adapter1, ThemeAdapter.ThemeHolder holder1) {
        this.adapter = adapter1;
        this.holder = holder1;
    }

    /**
     * On load failed.
     */
    @Override
    public final boolean onLoadFailed(@Nullable LoadException error) {
        this.holder.progressBar.setVisibility(View.GONE);
        return false;
    }

    /**
     * On resource ready.
     */
    @Override
    public final boolean onResourceReady(Object resource) {
        this.holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
