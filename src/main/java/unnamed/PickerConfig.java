package unnamed;

import android.content.Context;

public final class PickerConfig {
    private ImageLoader imageLoader;
    public Context context;
    public int maxCount,spacing,columnCount;

    /**
     * Copies each Builder field once. Later changes to the Builder leave this config unchanged.
     */
    private PickerConfig(final Builder builder) {
        this.imageLoader = builder.imageLoader;
        this.context = builder.context;
        this.columnCount = builder.columnCount;
        this.maxCount = builder.maxCount;
        this.spacing = builder.spacing;
    }




    // Builder Class
    public static final class Builder {

        public Context context;
        public ImageLoader imageLoader;
        public int maxCount,spacing,columnCount;


    }
}
