package unnamed;

/**
 * The image loader the photo picker shows its thumbnails with.
 */
public final class ImageLoaderHolder {
    public static ImageLoader imageLoader;

    public static void init(ImageLoader loader) {
        imageLoader = loader;
    }
}
