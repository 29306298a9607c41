/*
 * Serializable record of one text sticker's saved state, as built by TextSticker.getData: the
 * text, its size, hex colours, style numbers, position, angle and nine matrix values. Most fields
 * are boxed and stay null until set, while size and reEdited start at 0 and false. setAllValues
 * copies every field from another instance, sharing its values array rather than cloning it.
 */
package unnamed;

import java.io.Serializable;

/** A text sticker of a design: text and style, position (x, y, angle) and its full matrix (values). */
public class TextStickerData implements Serializable {
    private Integer id;
    private String text;
    private float size;
    private String color;
    private Integer textAlign;
    private String fontName;
    private Integer opacity;
    private String shadowColor;
    private Double shadowRadius, shadowDistance, latter_spacing, line_spacing;
    private Float xPos, yPos;
    private Double angle;
    /**
     * Nine floats in android.graphics.Matrix order, as Matrix.getValues writes them.
     */
    private float[] values;
    private Integer status;
    private boolean reEdited;

    public TextStickerData() {
    }

    public TextStickerData(Integer id) {
        this.id = id;
    }

    public Integer getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    /**
     * When produced by getData, this is already multiplied by the sticker's scale.
     */
    public float getSize() { return size; }
    public void setSize(float size) { this.size = size; }
    /**
     * Colour as #RRGGBB text, with no alpha.
     */
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public Integer getTextAlign() { return textAlign; }
    public void setTextAlign(Integer textAlign) { this.textAlign = textAlign; }
    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public Integer getOpacity() { return opacity; }
    public void setOpacity(Integer opacity) { this.opacity = opacity; }
    public String getShadowColor() { return shadowColor; }
    public void setShadowColor(String shadowColor) { this.shadowColor = shadowColor; }
    public Double getShadowRadius() { return shadowRadius; }
    public void setShadowRadius(Double shadowRadius) { this.shadowRadius = shadowRadius; }
    public Double getShadowDistance() { return shadowDistance; }
    /**
     * The setters for id, shadow distance, both spacings, angle and status take primitives, so
     * they cannot store null; only the defaults or setAllValues leave these fields null.
     */
    public void setShadowDistance(double shadowDistance) { this.shadowDistance = shadowDistance; }
    public Double getLatter_spacing() { return latter_spacing; }
    public void setLatter_spacing(double spacing) { this.latter_spacing = spacing; }
    public Double getLine_spacing() { return line_spacing; }
    public void setLine_spacing(double spacing) { this.line_spacing = spacing; }
    public Float getXPos() { return xPos; }
    public void setXPos(Float xPos) { this.xPos = xPos; }
    public Float getYPos() { return yPos; }
    public void setYPos(Float yPos) { this.yPos = yPos; }
    public Double getAngle() { return angle; }
    public void setAngle(double angle) { this.angle = angle; }
    public float[] getValues() { return values; }
    public void setValues(float[] values) { this.values = values; }
    public Integer getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean getReEdited() { return reEdited; }
    public void setReEdited(boolean reEdited) { this.reEdited = reEdited; }

    /**
     * Overwrites every field, id included, with o's values; o must be non-null, and afterwards
     * both objects hold the same values array.
     */
    public void setAllValues(TextStickerData o) {
        id = o.id;
        text = o.text;
        size = o.size;
        color = o.color;
        textAlign = o.textAlign;
        fontName = o.fontName;
        opacity = o.opacity;
        shadowColor = o.shadowColor;
        shadowRadius = o.shadowRadius;
        shadowDistance = o.shadowDistance;
        latter_spacing = o.latter_spacing;
        line_spacing = o.line_spacing;
        xPos = o.xPos;
        yPos = o.yPos;
        angle = o.angle;
        values = o.values;
        status = o.status;
        reEdited = o.reEdited;
    }
}
