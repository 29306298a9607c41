/*
 * Keeps an untouched copy of the chosen bitmap and a mutable working copy that every edit draws
 * into, and paints the working copy through a fit matrix followed by a user zoom and pan matrix.
 * Each touch is mapped back through the inverse of that combined matrix, so strokes, the lasso
 * loop and the colour fill all work in bitmap pixels at any zoom. The restore brush draws with a
 * shader over the untouched copy, so it paints back the picked image's own pixels. setImage must
 * be called before touches have any effect, and reset rebuilds the working copy and drops the
 * zoom.
 */
package com.ui.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import unnamed.EraserSettings;

/**
 * Canvas of the eraser screen. The picked image is fitted into the view, and touches work on a
 * copy of it by mode: 0 zooms and pans, 1 erases along the finger, 2 paints the original back,
 * 7 erases everything outside the drawn loop, 4 erases the pixels around the tapped one whose
 * colour is close to it. The brush sits EraserSettings.cursorOffset / 2 dp above the finger.
 */
public class EraserView extends View {
    public static final int MODE_ZOOM = 0, MODE_ERASE = 1, MODE_RESTORE = 2, MODE_AUTO = 4, MODE_LASSO = 7;

    /**
     * original is only read, by the restore shader and by reset; working takes every edit and is
     * what getBitmap hands out.
     */
    private Bitmap original, working;
    /**
     * Draws into working, so it is rebuilt whenever working is replaced.
     */
    private Canvas workCanvas;
    /**
     * fitMatrix centres the bitmap in the view, userMatrix holds pinch and pan in view pixels, and
     * drawMatrix is a reused scratch holding their product.
     */
    private final Matrix fitMatrix = new Matrix(), userMatrix = new Matrix(), drawMatrix = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG), restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * lasso is kept in bitmap pixels; lassoOnScreen is scratch space for its view-pixel copy on
     * each draw.
     */
    private final Path lasso = new Path(), lassoOnScreen = new Path();
    private final ScaleGestureDetector scaleDetector;
    private int mode = MODE_ZOOM;
    /**
     * In zoom mode lastX and lastY are view pixels of the pointer; in the other modes they are
     * bitmap pixels of the previous touch. touchX of -1 hides the brush circle.
     */
    private float lastX, lastY, touchX = -1, touchY = -1;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Paint paint : new Paint[]{erasePaint, restorePaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        // CLEAR writes fully transparent pixels whatever the paint colour is.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // SRC with the shader over the original replaces pixels with the original's at the same
        // bitmap coordinates, since workCanvas and the shader share one coordinate space.
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.RED);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Post-scaling about the focus point zooms on top of any pan already in
                // userMatrix.
                userMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // CLAMP repeats the edge pixels outside the bitmap, so a stroke overlapping the border
        // still has colour to sample.
        restorePaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        reset();
    }

    /** Back to the picked image, unzoomed. */
    public void reset() {
        if (original == null) {
            return;
        }
        // A fresh mutable copy of the original discards every edit made so far.
        working = original.copy(Bitmap.Config.ARGB_8888, true);
        // an opaque source (a JPEG) has no alpha: erased pixels must stay transparent
        working.setHasAlpha(true);
        workCanvas = new Canvas(working);
        userMatrix.reset();
        // Covers setImage arriving after layout; onSizeChanged covers the opposite order.
        updateFit();
        invalidate();
    }

    public Bitmap getBitmap() {
        return working;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFit();
    }

    private void updateFit() {
        // Before layout the width is 0 and the scale would be 0; the fit is computed later from
        // onSizeChanged.
        if (original == null || getWidth() == 0) {
            return;
        }
        // Example: a 1080x1920 view and a 2000x1000 image give scale min(0.54, 1.92) = 0.54, a
        // 1080x540 picture, and a vertical offset of (1920 - 540) / 2 = 690.
        float scale = Math.min((float) getWidth() / original.getWidth(), (float) getHeight() / original.getHeight());
        fitMatrix.setScale(scale, scale);
        fitMatrix.postTranslate((getWidth() - original.getWidth() * scale) / 2, (getHeight() - original.getHeight() * scale) / 2);
    }

    private Matrix currentMatrix() {
        // Fit first and user second, so pinch and pan act in screen space on the fitted picture.
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(userMatrix);
        return drawMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (working == null) {
            return;
        }
        canvas.drawBitmap(working, currentMatrix(), null);
        if (mode == MODE_LASSO) {
            // The loop is mapped again on every draw so it stays on the picture while zoom and pan
            // change.
            lasso.transform(currentMatrix(), lassoOnScreen);
            canvas.drawPath(lassoOnScreen, outlinePaint);
        }
        if (touchX >= 0 && (mode == MODE_ERASE || mode == MODE_RESTORE)) {
            // Radius in view pixels; stroke scales the stroke width into bitmap pixels, so the
            // circle matches the mark left on screen.
            canvas.drawCircle(touchX, touchY, brushWidth() / 2, outlinePaint);
        }
    }

    private float brushWidth() {
        // manualSize is taken as dp, with 2 dp as the smallest brush.
        return Math.max(2, EraserSettings.manualSize) * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (working == null) {
            return false;
        }
        if (mode == MODE_ZOOM) {
            scaleDetector.onTouchEvent(event);
            // Only a one-finger move pans; two-finger moves are left to the scale detector.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            // When the first of two pointers lifts, the remaining one is still at index 1 in this
            // event but at index 0 in the next, so reading index 1 here stops the picture from
            // jumping.
            int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
            return true;
        }
        touchX = event.getX();
        // Example: cursorOffset 100 on a density-3 screen puts the brush 150 px above the finger.
        touchY = event.getY() - EraserSettings.cursorOffset / 2f * getResources().getDisplayMetrics().density;
        float[] point = {touchX, touchY};
        Matrix inverse = new Matrix();
        currentMatrix().invert(inverse);
        inverse.mapPoints(point);
        // Bitmap pixels per view pixel: with a fit of 0.54 and no zoom this is about 1.85, so a 20
        // px brush on screen covers about 37 bitmap pixels.
        float scale = inverse.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The loop restarts on each press in every non-zoom mode, but only lasso mode acts
                // on it.
                lasso.reset();
                lasso.moveTo(point[0], point[1]);
                // A zero-length line with round caps leaves a dot at the pressed point.
                stroke(point[0], point[1], point[0], point[1], scale);
                break;
            case MotionEvent.ACTION_MOVE:
                lasso.lineTo(point[0], point[1]);
                stroke(lastX, lastY, point[0], point[1], scale);
                break;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                if (mode == MODE_LASSO) {
                    eraseOutsideLasso();
                } else if (mode == MODE_AUTO) {
                    // Truncates to the bitmap pixel under the offset brush point.
                    eraseSimilar((int) point[0], (int) point[1]);
                }
                break;
        }
        // Stored in bitmap pixels, unlike the zoom branch, which stores view pixels.
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }

    private void stroke(float fromX, float fromY, float toX, float toY, float scale) {
        if (mode == MODE_ERASE || mode == MODE_RESTORE) {
            Paint paint = mode == MODE_ERASE ? erasePaint : restorePaint;
            // Stroke width in bitmap pixels, so the on-screen thickness stays brushWidth at any
            // zoom.
            paint.setStrokeWidth(brushWidth() * scale);
            workCanvas.drawLine(fromX, fromY, toX, toY, paint);
        }
    }

    private void eraseOutsideLasso() {
        lasso.close();
        Path outside = new Path(lasso);
        // INVERSE_WINDING fills everything not enclosed by the loop, so the CLEAR fill erases only
        // the outside.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        Paint fill = new Paint();
        fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        workCanvas.drawPath(outside, fill);
        // Emptying the loop removes its red outline and lets the next press start a new one.
        lasso.reset();
    }

    /** Clears the pixels connected to (x, y) whose channels each differ by at most 2 x threshold. */
    private void eraseSimilar(int x, int y) {
        int w = working.getWidth(), h = working.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        working.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // A transparent seed pixel would match nothing, since similar rejects alpha 0, so the tap
        // is ignored.
        if (Color.alpha(seed) == 0) {
            return;
        }
        // Example: labelThreshold 10 gives limit 20, so a red value of 100 matches 80 to 120, and
        // likewise for green and blue.
        int limit = EraserSettings.labelThreshold * 2;
        // each pixel is cleared when pushed, so it is pushed once at most
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        pixels[y * w + x] = Color.TRANSPARENT;
        while (top > 0) {
            int at = stack[--top];
            int px = at % w;
            // -1 marks a missing neighbour. Example with w = 100: index 199 sits in the last
            // column, so its right neighbour 200 would wrap to the next row and is dropped; up and
            // down are bounds-checked on the next line.
            for (int next : new int[]{px > 0 ? at - 1 : -1, px < w - 1 ? at + 1 : -1, at - w, at + w}) {
                // Each candidate is compared with the seed colour, not with its neighbour, so a
                // slow gradient cannot carry the fill far from the tapped colour.
                if (next >= 0 && next < pixels.length && similar(pixels[next], seed, limit)) {
                    pixels[next] = Color.TRANSPARENT;
                    stack[top++] = next;
                }
            }
        }
        // Writes the whole array back in one call.
        working.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static boolean similar(int c, int seed, int limit) {
        // Only the candidate's alpha is checked; the seed's alpha and the alpha difference are not
        // compared.
        return Color.alpha(c) != 0 && Math.abs(Color.red(c) - Color.red(seed)) <= limit
                && Math.abs(Color.green(c) - Color.green(seed)) <= limit && Math.abs(Color.blue(c) - Color.blue(seed)) <= limit;
    }
}
