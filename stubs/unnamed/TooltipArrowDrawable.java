// Stand-in for the tooltip library's arrow (see Tooltip): a triangle pointing towards the anchor.
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public final class TooltipArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gravity;

    public TooltipArrowDrawable(int color, int gravity) {
        paint.setColor(color);
        this.gravity = gravity;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Path path = new Path();
        // the tooltip's side of the anchor decides where the tip points
        switch (gravity) {
            case Gravity.BOTTOM:
                path.moveTo(b.left, b.bottom); path.lineTo(b.right, b.bottom); path.lineTo(b.centerX(), b.top);
                break;
            case Gravity.TOP:
                path.moveTo(b.left, b.top); path.lineTo(b.right, b.top); path.lineTo(b.centerX(), b.bottom);
                break;
            case Gravity.START:
            case Gravity.LEFT:
                path.moveTo(b.left, b.top); path.lineTo(b.left, b.bottom); path.lineTo(b.right, b.centerY());
                break;
            default:
                path.moveTo(b.right, b.top); path.lineTo(b.right, b.bottom); path.lineTo(b.left, b.centerY());
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
