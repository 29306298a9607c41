/*
 * Empty AppGlideModule subclass that adds no settings to Glide's defaults.
 */
package unnamed;

import com.bumptech.glide.module.AppGlideModule;

public final class ImageLoaderModule extends AppGlideModule {
}
