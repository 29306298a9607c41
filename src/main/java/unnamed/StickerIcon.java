package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import com.ui.view.sticker.StickerView;

/** A handle drawn at one corner of the selected sticker; gravity 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
public class StickerIcon {
    /** What a drag on the icon does; the view reports the down position through its own state. */
    public interface IconEvent {
        void onMove(StickerView view, MotionEvent event);

        void onUp(StickerView view, MotionEvent event);
    }

    public final Drawable drawable;
    public final int gravity;
    public IconEvent iconEvent;
    public float radius;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setRadius(float r) {
        radius = r;
        drawable.setBounds(Math.round(-r), Math.round(-r), Math.round(r), Math.round(r));
    }

    public void draw(Canvas canvas, float cx, float cy) {
        canvas.save();
        canvas.translate(cx, cy);
        drawable.draw(canvas);
        canvas.restore();
    }
}
