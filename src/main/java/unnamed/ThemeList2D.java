/*
 * Draws the growing masks for the 2D themes: each effect paints a w by h ARGB bitmap whose opaque
 * area is a circle, rectangle or diamond centred on the image and scaled by the step progress from
 * ThemeList3D.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Mask shapes for the 2D themes.
 */
public final class ThemeList2D {

    public enum ThemeEffect2D {
        Circle, Rectangle, Diamond;

        /**
         * Opaque where the next image shows: the shape grows from the centre until it covers w x h
         * at the last step.
         */
        public Bitmap getMask(int w, int h, int step) {
            float t = ThemeList3D.progress(step);
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float cx = w / 2f, cy = h / 2f;
            switch (this) {
                case Circle:
                    // The radius runs to half the diagonal plus one pixel, so at t = 1 the circle
                    // passes every corner; 300 x 400 gives 500 / 2 + 1 = 251.
                    canvas.drawCircle(cx, cy, t * ((float) Math.hypot(w, h) / 2f + 1f), paint);
                    break;
                case Rectangle:
                    // At t = 1 the rectangle is exactly the whole bitmap.
                    canvas.drawRect(cx - t * cx, cy - t * cy, cx + t * cx, cy + t * cy, paint);
                    break;
                case Diamond:
                    Path path = new Path();
                    // At t = 1 the half-diagonals are w + 2 and h + 2, so a corner at (w/2, h/2)
                    // from the centre gives (w/2)/(w + 2) + (h/2)/(h + 2) < 1 and lies inside the
                    // diamond.
                    path.moveTo(cx, cy - t * (h + 2));
                    path.lineTo(cx + t * (w + 2), cy);
                    path.lineTo(cx, cy + t * (h + 2));
                    path.lineTo(cx - t * (w + 2), cy);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
            }
            return mask;
        }
    }
}
