package unnamed;

import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

/**
 * Typed options. Each Base override routes to a typed method, which calls super and casts back, so
 * chained calls keep the ImageRequestOptions type.
 */
public final class ImageRequestOptions extends BaseRequestOptions implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions placeholderBase(@DrawableRes int value) {
        // placeholder calls super.placeholderBase rather than this override, so there is no
        // recursion.
        return placeholder(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions sizeOverrideBase(int width, int height) {
        return sizeOverride(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions transformBase(@NonNull LoadPriority value) {
        return transform(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions applyBase(@NonNull BaseRequestOptions value) {
        return apply(value);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions transform(@NonNull LoadPriority value) {
        // The cast assumes the superclass returns an ImageRequestOptions, either this object or a
        // copy of it.
        return (ImageRequestOptions) super.transformBase(value);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions placeholder(@DrawableRes int value) {
        return (ImageRequestOptions) super.placeholderBase(value);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions sizeOverride(int width, int height) {
        return (ImageRequestOptions) super.sizeOverrideBase(width, height);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions apply(@NonNull BaseRequestOptions value) {
        return (ImageRequestOptions) super.applyBase(value);
    }

    @Override
    @CheckResult
    public final Object clone() {
        // Returns the copy made by copyOptions, cast to this class.
        return (ImageRequestOptions) super.copyOptions();
    }
}
