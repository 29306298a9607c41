/*
 * Serializable record of one logo sticker: image, box, angle, opacity, a tint colour string, a
 * flag for whether that colour was changed, status and a re-edit flag. Plain getters and setters
 * expose the fields, and setAllValues copies every field from another instance. Unlike
 * ImageStickerJson, angle and opacity are nullable wrappers with no starting value.
 */
package unnamed;

import java.io.Serializable;

/** A logo sticker of a design: like ImageStickerJson, plus an optional tint colour. */
public class LogoItem implements Serializable {
    private Integer id;
    private String stickerImage;
    private float width, height, xPos, yPos;
    /**
     * A Float, so getAngle returns null until set, whereas ImageStickerJson keeps a primitive
     * double.
     */
    private Float angle;
    /**
     * No default value: this stays null until set, while ImageStickerJson starts opacity at 100.
     */
    private Integer opacity;
    private String color;
    private boolean stickerColorChange;
    /**
     * Integer, so getStatus returns null until set; unboxing that result to int throws
     * NullPointerException.
     */
    private Integer status;
    private boolean reEdited;

    public LogoItem() {
    }

    public LogoItem(Integer id) {
        this.id = id;
    }

    public Integer getId() { return id; }
    /**
     * The setter takes an int but the field is an Integer, so getId returns null until an id is
     * given here or through the Integer constructor.
     */
    public void setId(int id) { this.id = id; }
    public String getStickerImage() { return stickerImage; }
    public void setStickerImage(String stickerImage) { this.stickerImage = stickerImage; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public float getXPos() { return xPos; }
    public void setXPos(float xPos) { this.xPos = xPos; }
    public float getYPos() { return yPos; }
    public void setYPos(float yPos) { this.yPos = yPos; }
    public Float getAngle() { return angle; }
    public void setAngle(Float angle) { this.angle = angle; }
    public Integer getOpacity() { return opacity; }
    public void setOpacity(Integer opacity) { this.opacity = opacity; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public boolean getStickerColorChange() { return stickerColorChange; }
    public void setStickerColorChange(boolean change) { this.stickerColorChange = change; }
    public Integer getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean getReEdited() { return reEdited; }
    public void setReEdited(boolean reEdited) { this.reEdited = reEdited; }

    /**
     * Copies all twelve fields; the strings are shared, not duplicated. o must not be null.
     */
    public void setAllValues(LogoItem o) {
        id = o.id;
        stickerImage = o.stickerImage;
        width = o.width;
        height = o.height;
        xPos = o.xPos;
        yPos = o.yPos;
        angle = o.angle;
        opacity = o.opacity;
        color = o.color;
        stickerColorChange = o.stickerColorChange;
        status = o.status;
        reEdited = o.reEdited;
    }
}
