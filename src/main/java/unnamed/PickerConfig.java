/*
 * Holds picker settings copied field by field from a Builder whose public fields are set directly.
 * The constructor stores toolbarColor as backgroundColor and backIconRes as navigationIconRes; the
 * other fields keep their names.
 */
package unnamed;

import android.content.Context;

public final class PickerConfig {
    public ImageLoader imageLoader;
    public Context context;
    public int maxCount,spacing,columnCount;
    public int backgroundColor, titleColor, navigationIconRes;

    /**
     * Values are copied once, so later changes to the builder do not reach this config.
     */
    public PickerConfig(final Builder builder) {
        this.imageLoader = builder.imageLoader;
        this.context = builder.context;
        this.columnCount = builder.columnCount;
        this.maxCount = builder.maxCount;
        this.spacing = builder.spacing;
        this.backgroundColor = builder.toolbarColor;
        this.titleColor = builder.titleColor;
        this.navigationIconRes = builder.backIconRes;
    }




    // Builder Class
    public static final class Builder {

        public Context context;
        public ImageLoader imageLoader;
        public int maxCount,spacing,columnCount;
        public int toolbarColor, titleColor, backIconRes;


    }
}
