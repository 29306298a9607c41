package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

/**
 * The slide background the background sheet chose (VideoConfig.index): 0 the blurred photo,
 * 1 white, 2 a colour, 3 a gradient, 4 and up a pattern.
 */
public final class VideoBackground {

    /**
     * A new background of the crop's size; the blur consumes the crop as BitmapUtils2 does.
     */
    public static Bitmap make(Bitmap cropped, Context context) {
        int index = VideoConfig.index;
        if (index == 0) {
            return BitmapUtils2.blurBitmap(cropped, context);
        }
        Bitmap out = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Drawable drawable = null;
        if (index == 2) {
            canvas.drawColor(VideoConfig.BRandColCount);
        } else if (index == 3) {
            BackgroundItem item = BackgroundItem.getGradients().get(VideoConfig.gradientCount);
            drawable = new GradientDrawable(item.orientation, item.colors);
        } else if (index >= BackgroundItem.defaultIndex) {
            int[] group = BackgroundItem.patternResources[index - BackgroundItem.defaultIndex];
            drawable = ContextCompat.getDrawable(context, group[VideoConfig.resourceId]);
        } else {
            canvas.drawColor(0xFFFFFFFF);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, out.getWidth(), out.getHeight());
            drawable.draw(canvas);
        }
        return out;
    }
}
