package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives a loaded resource instead of an ImageView.
 */
public abstract class ImageTarget<R> extends SimpleTarget<R> {

    /** The transition of the load; the app's targets only read the resource. */
    public interface DataSource {
    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable DataSource dataSource);

    @Override
    public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
        onResourceReady(resource, (DataSource) null);
    }
}
