/*
 * Glide RequestBuilder subclass whose extra steps keep returning this builder type. The option
 * steps withOptions, withLoadingPlaceholder and withSize first ensure requestOptions is an
 * ImageRequestOptions, copying the current options into a new one if needed, then apply their
 * change. The inherited transition, listener and load(String) are overridden: transition and
 * load(String) redirect to withTransition and fromString, so string sources always pass through
 * ApiRequest.toServerUrl. Listeners are adapted with ImageLoadListener.toRequestListener.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.slideshowmaker.videoeditor.R;

public final class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        // withTransition calls super.transition, so this override does not recurse into itself.
        return withTransition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder listener(@Nullable RequestListener requestListener) {
        // Plain Glide listeners pass straight to super; withListener is the entry point for an
        // ImageLoadListener.
        return super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable String s) {
        // Sends Glide-style load(String) calls through fromString so they get the same URL
        // rewriting.
        return fromString(s);
    }

    /**
     * Package-private; ImageRequestManager.as creates it with the requested transcode class.
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public final ImageRequestBuilder<TranscodeType> withOptions(@NonNull LoadPriority priority) {
        // If the current options are not ImageRequestOptions, they are copied into a new instance
        // with apply before the change, so earlier settings such as the placeholder are kept.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transform(priority);
        } else {
            requestOptions = (new ImageRequestOptions()).apply(requestOptions).transform(priority);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public final ImageRequestBuilder<TranscodeType> withLoadingPlaceholder() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            // The app_img_loader drawable is shown until the real image is ready.
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(R.drawable.app_img_loader);
        } else {
            requestOptions = (new ImageRequestOptions()).apply(requestOptions).placeholder(R.drawable.app_img_loader);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public final ImageRequestBuilder<TranscodeType> withSize(int width, int height) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            // Fixes the decode size at width by height instead of the target view's measured size.
            requestOptions = ((ImageRequestOptions) getMutableOptions()).sizeOverride(width, height);
        } else {
            requestOptions = (new ImageRequestOptions()).apply(requestOptions).sizeOverride(width, height);
        }
        return this;
    }

    /**
     * @see RequestBuilder#transition(TransitionOptions)
     */
    @CheckResult
    @NonNull
    public final ImageRequestBuilder<TranscodeType> withTransition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // super.transition returns this builder, so the cast keeps the chain typed.
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * @see RequestBuilder#listener(ImageLoadListener)
     */
    @CheckResult
    @NonNull
    public final ImageRequestBuilder<TranscodeType> withListener(@Nullable ImageLoadListener<TranscodeType> imageLoadListener) {
        // toRequestListener converts the app listener into the RequestListener Glide calls on
        // success or failure.
        return (ImageRequestBuilder<TranscodeType>) super.listener(ImageLoadListener.toRequestListener(imageLoadListener));
    }

    /**
     * @see RequestBuilder#load(String)
     */
    @CheckResult
    @NonNull
    public final ImageRequestBuilder<TranscodeType> fromString(@Nullable String s) {
        // The string is rewritten by ApiRequest.toServerUrl just before Glide receives it;
        // GlideImageLoader's asset prefix is added earlier, before this call.
        return (ImageRequestBuilder<TranscodeType>) super.load(ApiRequest.toServerUrl(s));
    }

    @Override
    @CheckResult
    public final ImageRequestBuilder<TranscodeType> clone() {
        // Keeps the subclass type so a copied builder still offers the typed steps.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
