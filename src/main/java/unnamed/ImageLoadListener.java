package unnamed;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hears how one image request ends. Returning true means the listener handled the result itself.
 */
public interface ImageLoadListener<R> {
    boolean onLoadFailed(@Nullable LoadException e);

    boolean onResourceReady(R resource);

    /** The Glide listener that forwards to an ImageLoadListener (null stays null). */
    static <R> RequestListener<R> toRequestListener(final ImageLoadListener<R> listener) {
        return listener == null ? null : new RequestListener<R>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
                return listener.onLoadFailed(new LoadException(e));
            }

            @Override
            public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(resource);
            }
        };
    }
}
