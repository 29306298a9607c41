package unnamed;

/**
 * Keeps the app's image loader.
 */
public final class ImageLoaderHolder {
    public static ImageLoader imageLoader;

    public static void init(ImageLoader loader) {
        imageLoader = loader;
    }
}
