package unnamed;

import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

/**
 * Typed options. Each typed method calls super and casts back, so chained calls keep the
 * ImageRequestOptions type.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    @CheckResult
    @NonNull
    public final ImageRequestOptions transform(@NonNull LoadPriority value) {
        // The cast assumes the superclass returns an ImageRequestOptions, either this object or a
        // copy of it.
        return (ImageRequestOptions) super.priority(Priority.valueOf(value.name()));
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions placeholder(@DrawableRes int value) {
        return (ImageRequestOptions) super.placeholder(value);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions sizeOverride(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions apply(@NonNull RequestOptions value) {
        return (ImageRequestOptions) super.apply(value);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions clone() {
        // Returns the copy made by RequestOptions.clone, cast to this class.
        return (ImageRequestOptions) super.clone();
    }
}
