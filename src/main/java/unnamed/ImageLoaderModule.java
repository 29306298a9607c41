package unnamed;

/**
 * No overrides, so Glide runs with its default configuration.
 */
public final class ImageLoaderModule extends AppGlideModule {
}
