/*
 * Text sticker that holds its text style in a TextPaint plus a few stored fields, lays the text
 * out as a StaticLayout and draws that layout as its content. Setters change the paint or fields
 * at once, but only resizeText rebuilds the layout and sets width, height and both rects.
 * drawContent calls resizeText only while no layout exists, so a caller that changes the text or
 * style afterwards must call resizeText itself. getData exports the style and placement as a
 * TextStickerData for saving.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/** A text sticker: multi-line text with font, colour, opacity, shadow, spacing and alignment. */
public class TextSticker extends Sticker {
    private final Context context;
    public String text = "";
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public String fontName;
    public float fontSize;
    public int fontStyle;
    public int shadowColor = Color.BLACK;
    public float shadowRadius;
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();
    private int textColor = Color.BLACK;
    /**
     * Defaults to 2, which resizeText maps to centred alignment.
     */
    private int textAlign = 2;
    private float lineSpacing;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
        // Default text size is 20 sp converted to pixels with the display density; fontSize stays
        // 0 until set from outside.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
        applyColor();
    }

    public void setTextColor(int color) {
        textColor = color;
        applyColor();
    }

    @Override
    public void setOpacity(int opacity) {
        super.setOpacity(opacity);
        applyColor();
    }

    private void applyColor() {
        paint.setColor(textColor);
        // Opacity works as a percent of the colour's own alpha: alpha 255 at opacity 50 gives 255
        // * 50 / 100 = 127, the integer division dropping the fraction.
        paint.setAlpha(Color.alpha(textColor) * opacity / 100);
    }

    public void setShadow(float radius, int color) {
        shadowRadius = radius;
        shadowColor = color;
        if (radius > 0) {
            // The shadow is offset by half its radius to the right and down; radius 8 gives an
            // offset of (4, 4).
            paint.setShadowLayer(radius, radius / 2, radius / 2, color);
        } else {
            paint.clearShadowLayer();
        }
    }

    public void setLetterSpacing(float spacing) {
        paint.setLetterSpacing(spacing);
    }

    public void setLineSpacing(float spacing) {
        // Takes effect only at the next resizeText, where it is passed to StaticLayout as extra
        // line spacing.
        lineSpacing = spacing;
    }

    /** 1 left, 3 right, anything else centred. */
    public void setTextAlign(int align) {
        textAlign = align;
    }

    public Integer getTextAlign() {
        return textAlign;
    }

    @Override
    public String getText() {
        return text;
    }

    /** Lays the text out again and sizes the sticker to it. */
    public void resizeText() {
        // Width is the widest line's desired width, rounded up and at least 1 so StaticLayout gets
        // a positive width; empty text gives 1.
        int w = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        Layout.Alignment align = textAlign == 1 ? Layout.Alignment.ALIGN_NORMAL
                : textAlign == 3 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        layout = new StaticLayout(text, paint, w, align, 1f, lineSpacing, false);
        width = w;
        height = layout.getHeight();
        // Both rects become the laid-out text box at the origin, and any drawable is stretched to
        // that box.
        srcRect.set(0, 0, w, layout.getHeight());
        dstRect.set(srcRect);
        if (drawable != null) {
            drawable.setBounds(dstRect);
        }
    }

    public int getTextWidth() {
        // Truncates the float size set by resizeText.
        return (int) width;
    }

    public int getTextHeight() {
        return (int) height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Lays out lazily on the first draw, so a sticker that was never resized still draws.
        if (layout == null) {
            resizeText();
        }
        layout.draw(canvas);
    }

    @Override
    public Sticker copy() {
        TextSticker t = new TextSticker(context);
        t.text = text;
        // Copies the source paint's attributes into the new paint; the fields copied after it hold
        // state the paint does not.
        t.paint.set(paint);
        t.fontName = fontName;
        t.fontSize = fontSize;
        t.fontStyle = fontStyle;
        t.shadowColor = shadowColor;
        t.shadowRadius = shadowRadius;
        t.textColor = textColor;
        t.textAlign = textAlign;
        t.lineSpacing = lineSpacing;
        // The copy shares the same drawable object rather than a duplicate.
        t.drawable = drawable;
        t.resizeText();
        return copyFieldsTo(t);
    }

    /** The sticker as data; its zoom goes into the size, so position and matrix both rebuild it unscaled. */
    public TextStickerData getData() {
        float[] box = getBox();
        float s = getScale();
        TextStickerData d = new TextStickerData(id);
        d.setText(text);
        // The saved size carries the current zoom: fontSize 20 at scale 1.5 saves 30.
        d.setSize(fontSize * s);
        // Colours are saved as #RRGGBB with the alpha dropped, so 0x80FF0000 saves as #FF0000.
        d.setColor(String.format("#%06X", 0xFFFFFF & textColor));
        d.setTextAlign(textAlign);
        d.setFontName(fontName);
        d.setOpacity(opacity);
        d.setShadowColor(String.format("#%06X", 0xFFFFFF & shadowColor));
        d.setShadowRadius((double) shadowRadius);
        d.setShadowDistance(shadowRadius);
        d.setLatter_spacing(paint.getLetterSpacing());
        d.setLine_spacing(lineSpacing);
        d.setXPos(box[0]);
        d.setYPos(box[1]);
        d.setAngle(getAngle());
        Matrix m = new Matrix();
        // Rotates about (box[2] / 2, box[3] / 2), then translates by (box[0], box[1]); no scale
        // enters because the size already carries it.
        m.setRotate(getAngle(), box[2] / 2, box[3] / 2);
        m.postTranslate(box[0], box[1]);
        float[] values = new float[9];
        m.getValues(values);
        d.setValues(values);
        d.setReEdited(true);
        return d;
    }
}
