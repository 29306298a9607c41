/*
 * Checks two transition effects directly on bitmaps: the first 3D cube turn of
 * ThemeTransition.Whole3D_LR and the 2D CircleOpen mask of Theme2D. Each test builds 22 frames
 * between a red picture with a white mark at its left edge and a blue one with the mark near its
 * right edge. checkFrames then asserts every frame's size, that the first frame matches cur and
 * the last matches next on more than 99% of pixels, and that no two consecutive frames are
 * identical. The circle test builds each frame from the mask itself, so it also checks that the
 * mask covers the whole picture.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeEffectsTest {
    /**
     * 22 steps per transition, the same count the app tests see for each slide change.
     */
    private static final int W = 180, H = 125, STEPS = 22;
    /**
     * The white 40x40 marks sit at x=0 and x=140, so a sideways motion moves them and the two
     * pictures differ beyond their colour.
     */
    private final Bitmap cur = picture(Color.RED, 0), next = picture(Color.BLUE, W - 40);

    private static Bitmap picture(int color, int markX) {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(color);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawRect(markX, 10, markX + 40, 50, p);
        return b;
    }

    // share of pixels whose channels differ by at most 8
    private static float likeness(Bitmap a, Bitmap b) {
        int same = 0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) <= 8 && Math.abs(Color.green(p) - Color.green(q)) <= 8
                        && Math.abs(Color.blue(p) - Color.blue(q)) <= 8) {
                    same++;
                }
            }
        }
        // Out of 180 × 125 = 22500 pixels, a likeness above 0.99 allows fewer than 225 to differ.
        return same / (float) (W * H);
    }

    private void checkFrames(List<Bitmap> frames) {
        assertEquals(STEPS, frames.size());
        for (Bitmap f : frames) {
            assertEquals(W, f.getWidth());
            assertEquals(H, f.getHeight());
        }
        assertTrue(likeness(frames.get(0), cur) > 0.99f);
        assertTrue(likeness(frames.get(STEPS - 1), next) > 0.99f);
        for (int i = 1; i < STEPS; i++) {
            assertFalse("step " + i, frames.get(i).sameAs(frames.get(i - 1)));
        }
    }

    @Test
    public void cubeTurnGoesFromCurToNext() {
        ThemeList3D.ThemeEffect3D effect = ThemeTransition.Whole3D_LR.getTheme().get(0);
        // initBitmaps is given both pictures before the first getMask call.
        effect.initBitmaps(cur, next);
        List<Bitmap> frames = new ArrayList<>();
        for (int step = 0; step < STEPS; step++) {
            frames.add(effect.getMask(cur, next, step));
        }
        checkFrames(frames);
        // halfway the shared edge is in the middle: cur's left part has moved out of the left half
        assertTrue(likeness(frames.get(STEPS / 2), cur) < 0.6f);
    }

    @Test
    public void circleThemeRevealsNext() {
        ThemeList2D.ThemeEffect2D effect = Theme2D.CircleOpen.getTheme().get(0);
        List<Bitmap> frames = new ArrayList<>();
        for (int step = 0; step < STEPS; step++) {
            // composed as SlideshowExporter does
            Bitmap mask = effect.getMask(W, H, step);
            assertEquals(W, mask.getWidth());
            assertEquals(H, mask.getHeight());
            Bitmap masked = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(1);
            // DST_OUT erases cur wherever the mask is opaque (Paint(1) turns on anti-aliasing);
            // the holed cur is then drawn over next, which shows through the holes.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Canvas c = new Canvas(masked);
            c.drawBitmap(cur, 0, 0, null);
            c.drawBitmap(mask, 0, 0, paint);
            Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            Canvas fc = new Canvas(frame);
            fc.drawBitmap(next, 0, 0, null);
            fc.drawBitmap(masked, 0, 0, new Paint());
            frames.add(frame);
        }
        checkFrames(frames);
        // At step 5 the opening circle already shows next at the centre, while the bottom-left
        // corner still shows cur.
        assertEquals(next.getPixel(W / 2, H / 2), frames.get(5).getPixel(W / 2, H / 2));
        assertEquals(cur.getPixel(1, H - 2), frames.get(5).getPixel(1, H - 2));
    }
}
