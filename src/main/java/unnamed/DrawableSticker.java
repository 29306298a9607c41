/*
 * Sticker drawn from a Drawable at the sticker's width and height, with opacity and any colour
 * tint applied on every draw. copy builds a new DrawableSticker from the same drawable field and
 * size, and copyFieldsTo fills in the rest.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/** An image sticker; a logo with colorChanged and a stickerColor is drawn tinted with it. */
public class DrawableSticker extends Sticker {

    /**
     * The size is taken from the drawable's intrinsic width and height.
     */
    public DrawableSticker(Drawable drawable) {
        this(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public DrawableSticker(Drawable drawable, float width, float height) {
        setDrawable(drawable, width, height);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, Math.round(width), Math.round(height));
        // Opacity is a percentage; e.g. 50 gives 50*255/100 = 127 with integer division.
        drawable.setAlpha(opacity * 255 / 100);
        // A colour of 0 means no tint; SRC_IN keeps the drawable's shape and fills it with
        // stickerColor.
        if (colorChanged && stickerColor != 0) {
            drawable.setColorFilter(stickerColor, PorterDuff.Mode.SRC_IN);
        } else {
            drawable.clearColorFilter();
        }
        drawable.draw(canvas);
    }

    @Override
    public Sticker copy() {
        return copyFieldsTo(new DrawableSticker(drawable, width, height));
    }
}
