/*
 * Image-loading contract that callers use in place of Glide types; GlideImageLoader implements it.
 * Each method takes a source (Uri, drawable resource id or string path) and a destination, either
 * an ImageView or an ImageTarget receiving a Bitmap or Drawable. Some methods also take a
 * listener, a target size or a LoadPriority.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void loadUri(ImageView imageView, Uri uri, int reqWidth, int reqHeight);

    void loadResource(ImageView imageView, int resourceId);

    void loadPath(ImageView imageView, String path, ImageLoadListener<Drawable> imageLoadListener);

    void loadPathTransition(ImageView imageView, String path, ImageLoadListener<Drawable> imageLoadListener);

    void loadResourceWithListener(ImageView imageView, int resourceId, ImageLoadListener<Drawable> imageLoadListener);

    /**
     * reqWidth and reqHeight become a size override, so the image is decoded at that size instead
     * of the view's size.
     */
    void loadPathResized(ImageView imageView, String path, ImageLoadListener<Drawable> imageLoadListener, int reqWidth, int reqHeight, LoadPriority loadPriority);

    void loadBitmap(String path, ImageLoadListener<Bitmap> imageLoadListener, ImageTarget<Bitmap> imageTarget);

    void loadDrawableWithTransform(String path, ImageLoadListener<Drawable> imageLoadListener, ImageTarget<Drawable> imageTarget, LoadPriority loadPriority);

    void loadBitmapWithTransform(String path, ImageLoadListener<Bitmap> imageLoadListener, ImageTarget<Bitmap> imageTarget, LoadPriority loadPriority);

    void loadDrawableTransformed(String path, ImageLoadListener<Drawable> imageLoadListener, ImageTarget<Drawable> imageTarget, LoadPriority loadPriority);
}
