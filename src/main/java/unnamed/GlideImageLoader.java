package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

// Paths without a file or http(s) scheme are loaded from the app's assets
public final class GlideImageLoader implements ImageLoader {
    /**
     * Passed to Glide.with on every call, so each request follows the lifecycle Glide associates
     * with this context.
     */
    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Uri input skips the asset-prefix rule. The image is decoded at reqWidth by reqHeight through
     * withSize and fades in with the default transition.
     */
    @Override
    public final void loadUri(ImageView imageView, Uri uri, int reqWidth, int reqHeight) {
        ((ImageRequestManager) Glide.with(this.context)).fromUri(uri).withTransition(DefaultRequestOptions.defaultTransition()).withLoadingPlaceholder().withSize(reqWidth, reqHeight).into(imageView);
    }

    /**
     * resourceId is boxed because ImageRequestManager.fromResource takes an Integer.
     */
    @Override
    public final void loadResource(ImageView imageView, int resourceId) {
        ((ImageRequestManager) Glide.with(this.context)).fromResource(Integer.valueOf(resourceId)).withTransition(DefaultRequestOptions.defaultTransition()).withLoadingPlaceholder().into(imageView);
    }

    @Override
    public final void loadPath(ImageView imageView, String path, ImageLoadListener<Drawable> imageLoadListener) {
        ((ImageRequestManager) Glide.with(this.context)).fromString((path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) ? path : new StringBuilder("file:///android_asset/").append(path).toString()).withLoadingPlaceholder().withListener(imageLoadListener).into(imageView);
    }

    /**
     * Builds exactly the chain of loadPath: same asset rule, placeholder and listener, with no
     * transition call.
     */
    @Override
    public final void loadPathTransition(ImageView imageView, String path, ImageLoadListener<Drawable> imageLoadListener) {
        ((ImageRequestManager) Glide.with(this.context)).fromString((path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) ? path : new StringBuilder("file:///android_asset/").append(path).toString()).withLoadingPlaceholder().withListener(imageLoadListener).into(imageView);
    }

    /**
     * Same as loadResource plus a listener, which withListener converts into a Glide
     * RequestListener.
     */
    @Override
    public final void loadResourceWithListener(ImageView imageView, int resourceId, ImageLoadListener<Drawable> imageLoadListener) {
        ((ImageRequestManager) Glide.with(this.context)).fromResource(Integer.valueOf(resourceId)).withTransition(DefaultRequestOptions.defaultTransition()).withLoadingPlaceholder().withListener(imageLoadListener).into(imageView);
    }

    /**
     * loadPriority is mapped to Glide's Priority by constant name in
     * ImageRequestOptions.transform. Each LoadPriority name must therefore also exist in Priority,
     * or valueOf throws IllegalArgumentException.
     */
    @Override
    public final void loadPathResized(ImageView imageView, String path, ImageLoadListener<Drawable> imageLoadListener, int reqWidth, int reqHeight, LoadPriority loadPriority) {
        ((ImageRequestManager) Glide.with(this.context)).fromString((path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) ? path : new StringBuilder("file:///android_asset/").append(path).toString()).withSize(reqWidth, reqHeight).withLoadingPlaceholder().withListener(imageLoadListener).withOptions(loadPriority).into(imageView);
    }

    /**
     * asBitmap must come before fromString so the builder's transcode type is Bitmap and
     * imageTarget receives a Bitmap.
     */
    @Override
    public final void loadBitmap(String path, ImageLoadListener<Bitmap> imageLoadListener, ImageTarget<Bitmap> imageTarget) {
        ((ImageRequestManager) Glide.with(this.context)).asBitmap().fromString((path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) ? path : new StringBuilder("file:///android_asset/").append(path).toString()).withLoadingPlaceholder().withListener(imageLoadListener).into(imageTarget);
    }

    /**
     * The result goes to imageTarget rather than an ImageView. The transform step here is
     * withOptions, which sets only the load priority.
     */
    @Override
    public final void loadDrawableWithTransform(String path, ImageLoadListener<Drawable> imageLoadListener, ImageTarget<Drawable> imageTarget, LoadPriority loadPriority) {
        ((ImageRequestManager) Glide.with(this.context)).asDrawable().fromString((path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) ? path : new StringBuilder("file:///android_asset/").append(path).toString()).withLoadingPlaceholder().withOptions(loadPriority).withListener(imageLoadListener).into(imageTarget);
    }

    /**
     * Bitmap counterpart of loadDrawableWithTransform. The listener and priority calls are in the
     * other order, but both only set builder state before into, so the request is the same.
     */
    @Override
    public final void loadBitmapWithTransform(String path, ImageLoadListener<Bitmap> imageLoadListener, ImageTarget<Bitmap> imageTarget, LoadPriority loadPriority) {
        ((ImageRequestManager) Glide.with(this.context)).asBitmap().fromString((path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) ? path : new StringBuilder("file:///android_asset/").append(path).toString()).withLoadingPlaceholder().withListener(imageLoadListener).withOptions(loadPriority).into(imageTarget);
    }

    /**
     * Same result type as loadDrawableWithTransform without an explicit asDrawable, since
     * fromString on the manager already returns a Drawable builder.
     */
    @Override
    public final void loadDrawableTransformed(String path, ImageLoadListener<Drawable> imageLoadListener, ImageTarget<Drawable> imageTarget, LoadPriority loadPriority) {
        ((ImageRequestManager) Glide.with(this.context)).fromString((path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) ? path : new StringBuilder("file:///android_asset/").append(path).toString()).withLoadingPlaceholder().withListener(imageLoadListener).withOptions(loadPriority).into(imageTarget);
    }
}
