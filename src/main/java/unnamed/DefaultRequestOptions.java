package unnamed;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The transition the app's Drawable requests share.
 */
public final class DefaultRequestOptions {
    public static DrawableTransitionOptions defaultTransition() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
