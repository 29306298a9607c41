package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One item of a StickerView: a content of width x height drawn through a matrix (translate, uniform
 * scale, rotate) in canvas units, plus flips. The JSON box is the scaled, unrotated rectangle around
 * the same centre, turned by the angle.
 */
public abstract class Sticker {
    public int id;
    public String imagePath;
    public String name;
    public boolean editable = true;
    public boolean showColorList;
    public boolean colorChanged;
    public int stickerColor;
    public int opacity = 100;
    public Drawable drawable;
    public boolean flippedHorizontally, flippedVertically;
    protected float width, height;
    private final Matrix matrix = new Matrix();

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public Drawable getDrawable() { return drawable; }
    public int getOpacity() { return opacity; }
    public void setOpacity(int opacity) { this.opacity = opacity; }
    public String getText() { return null; }
    public String getImageSource() { return imagePath; }
    public Matrix getMatrix() { return matrix; }
    public void setMatrix(Matrix m) { matrix.set(m); }

    public void setDrawable(Drawable d, float w, float h) {
        drawable = d;
        width = w;
        height = h;
    }

    /** Places the unscaled content with its top-left at (x, y), turned by angle around its centre. */
    public void place(float x, float y, double angle) {
        matrix.setRotate((float) angle, width / 2, height / 2);
        matrix.postTranslate(x, y);
    }

    public float[] getCenter() {
        float[] c = {width / 2, height / 2};
        matrix.mapPoints(c);
        return c;
    }

    public float getScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getAngle() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    /** {x, y, width, height} of the scaled box, unrotated, around the current centre. */
    public float[] getBox() {
        float[] c = getCenter();
        float s = getScale();
        return new float[]{c[0] - width * s / 2, c[1] - height * s / 2, width * s, height * s};
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] p = {x, y};
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= width && p[1] <= height;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, width / 2, height / 2);
        drawContent(canvas);
        canvas.restore();
    }

    protected abstract void drawContent(Canvas canvas);

    /** A new sticker showing the same content, with this one's fields and transform. */
    public abstract Sticker copy();

    protected <T extends Sticker> T copyFieldsTo(T s) {
        s.id = id;
        s.imagePath = imagePath;
        s.name = name;
        s.editable = editable;
        s.showColorList = showColorList;
        s.colorChanged = colorChanged;
        s.stickerColor = stickerColor;
        s.opacity = opacity;
        s.flippedHorizontally = flippedHorizontally;
        s.flippedVertically = flippedVertically;
        s.setMatrix(matrix);
        return s;
    }
}
