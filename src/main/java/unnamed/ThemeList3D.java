package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Transitions between two images of the video size (SlideshowExporter fits both to it); each step
 * gives one whole frame.
 */
public final class ThemeList3D {
    /** 0 at the first of SlideshowExporter's defaultTitleSize steps, 1 at the last. */
    static float progress(int step) {
        return Math.max(0f, Math.min(1f, step / (VideoConfig.defaultTitleSize - 1f)));
    }

    public enum ThemeEffect3D {
        Whole3D_LR(0, 1, 0), Whole3D_RL(0, -1, 0), Whole3D_BT(0, 0, -1), Whole3D_TB(0, 0, 1),
        RollInTurn_LR(1, 1, 0), RollInTurn_RL(1, -1, 0), RollInTurn_BT(1, 0, -1), RollInTurn_TB(1, 0, 1),
        SepartConbine_LR(2, 1, 0), SepartConbine_RL(2, -1, 0), SepartConbine_BT(2, 0, -1), SepartConbine_TB(2, 0, 1),
        Roll2D_LR(3, 1, 0), Roll2D_RL(3, -1, 0), Roll2D_BT(3, 0, -1), Roll2D_TB(3, 0, 1),
        Jalousie_LR(4, 1, 0), Jalousie_BT(4, 0, -1);

        private static final int WHOLE = 0, IN_TURN = 1, SEPARATE = 2, ROLL = 3, JALOUSIE = 4;
        // kind, and the direction the picture moves in (screen axes, y down)
        private final int kind, dx, dy;
        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private int width, height;
        // pieces of the frame, in the order the motion reaches them
        private Rect[] strips;

        ThemeEffect3D(int kind, int dx, int dy) {
            this.kind = kind;
            this.dx = dx;
            this.dy = dy;
        }

        public void initBitmaps(Bitmap cur, Bitmap next) {
            width = cur.getWidth();
            height = cur.getHeight();
            int n = kind == IN_TURN ? 6 : kind == JALOUSIE ? 10 : 1;
            strips = new Rect[n];
            for (int i = 0; i < n; i++) {
                int k = dx < 0 || dy < 0 ? n - 1 - i : i;
                strips[i] = dx != 0 ? new Rect(k * width / n, 0, (k + 1) * width / n, height)
                        : new Rect(0, k * height / n, width, (k + 1) * height / n);
            }
        }

        public Bitmap getMask(Bitmap cur, Bitmap next, int step) {
            float t = progress(step);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.BLACK);
            switch (kind) {
                case WHOLE:
                    cube(canvas, cur, next, strips[0], t);
                    break;
                case IN_TURN:
                    for (int i = 0; i < strips.length; i++) {
                        cube(canvas, cur, next, strips[i], stagger(t, i, 0.6f));
                    }
                    break;
                case SEPARATE:
                    // the halves of cur part in opposite ways while those of next join behind them
                    Rect first = dx != 0 ? new Rect(0, 0, width, height / 2) : new Rect(0, 0, width / 2, height);
                    Rect second = dx != 0 ? new Rect(0, height / 2, width, height) : new Rect(width / 2, 0, width, height);
                    slide(canvas, cur, next, first, t, dx, dy);
                    slide(canvas, cur, next, second, t, -dx, -dy);
                    break;
                case ROLL:
                    slide(canvas, cur, next, strips[0], t, dx, dy);
                    break;
                case JALOUSIE:
                    for (int i = 0; i < strips.length; i++) {
                        // each slat turns half a round: cur on its front, next on its back
                        float angle = 180f * stagger(t, i, 0.15f);
                        if (angle <= 90f) {
                            face(canvas, cur, strips[i], 0f, angle);
                        } else {
                            face(canvas, next, strips[i], 0f, angle - 180f);
                        }
                    }
                    break;
            }
            return frame;
        }

        private float stagger(float t, int i, float lag) {
            return Math.max(0f, Math.min(1f, t * (1f + lag * (strips.length - 1)) - lag * i));
        }

        // Turns a cube whose front face is r: cur leaves in the move direction, next comes in from behind.
        private void cube(Canvas canvas, Bitmap cur, Bitmap next, Rect r, float p) {
            float depth = (dx != 0 ? r.width() : r.height()) / 2f;
            float angle = 90f * p;
            if (angle < 45f) {
                face(canvas, next, r, depth, angle - 90f);
                face(canvas, cur, r, depth, angle);
            } else {
                face(canvas, cur, r, depth, angle);
                face(canvas, next, r, depth, angle - 90f);
            }
        }

        // Draws part r of bitmap turned by angle (towards the move direction) around an axis depth
        // behind it, seen in perspective from in front of its centre.
        private void face(Canvas canvas, Bitmap bitmap, Rect r, float depth, float angle) {
            double a = Math.toRadians(angle);
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            float cx = r.exactCenterX(), cy = r.exactCenterY(), eye = 2f * Math.max(width, height);
            boolean across = dx != 0;
            int s = across ? dx : dy;
            float[] src = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
            float[] dst = new float[8];
            for (int i = 0; i < 8; i += 2) {
                float u = across ? src[i] - cx : src[i + 1] - cy;
                float v = across ? src[i + 1] - cy : src[i] - cx;
                float along = u * cos + s * depth * sin;
                float k = eye / (eye + s * u * sin + depth * (1f - cos));
                dst[i] = across ? cx + along * k : cx + v * k;
                dst[i + 1] = across ? cy + v * k : cy + along * k;
            }
            if (matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
                canvas.save();
                canvas.concat(matrix);
                canvas.drawBitmap(bitmap, r, r, paint);
                canvas.restore();
            }
        }

        // Pushes cur out of r by the direction (sx, sy) and brings next in after it.
        private void slide(Canvas canvas, Bitmap cur, Bitmap next, Rect r, float t, int sx, int sy) {
            canvas.save();
            canvas.clipRect(r);
            canvas.drawBitmap(cur, sx * t * width, sy * t * height, paint);
            canvas.drawBitmap(next, sx * (t - 1f) * width, sy * (t - 1f) * height, paint);
            canvas.restore();
        }
    }
}
