/*
 * Glide RequestManager subclass whose builders are ImageRequestBuilder instances, because as() is
 * overridden to construct one and Glide's asBitmap and asDrawable create their builders through
 * as(). The typed from* methods and asBitmap/asDrawable only cast what the superclass returns.
 * Glide's own load overloads forward to the from* versions. setRequestOptions converts any plain
 * RequestOptions into ImageRequestOptions, so the typed classes hold across the chain.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestManager extends RequestManager {

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Uri uri) {
        // Uri loads forward to fromUri, which adds no rewriting.
        return fromUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return fromResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable String s) {
        return fromString(s);
    }

    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public final ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast holds because super.asBitmap builds through the overridden as().
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public final ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * @see RequestManager#load(String)
     */
    @CheckResult
    @NonNull
    public final ImageRequestBuilder<Drawable> fromString(@Nullable String s) {
        // Only string sources are rewritten by ApiRequest.toServerUrl; Uri and resource sources
        // reach Glide unchanged.
        return (ImageRequestBuilder<Drawable>) super.load(ApiRequest.toServerUrl(s));
    }

    /**
     * @see RequestManager#load(Uri)
     */
    @CheckResult
    @NonNull
    public final ImageRequestBuilder<Drawable> fromUri(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    /**
     * @see RequestManager#load(Integer)
     */
    @CheckResult
    @NonNull
    public final ImageRequestBuilder<Drawable> fromResource(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    protected final void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options already of the subclass are kept as given; any other RequestOptions is copied
        // into a new ImageRequestOptions with apply.
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder as(@NonNull Class aClass) {
        // Each builder, whatever its transcode class, shares this manager's glide and context.
        return new ImageRequestBuilder(this.glide, this, aClass, this.context);
    }
}
