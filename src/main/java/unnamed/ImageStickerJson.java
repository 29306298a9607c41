/*
 * Serializable record of one image sticker in a design, with plain getters and setters.
 * setAllValues copies every field from another instance onto this one. opacity starts at 100 and
 * angle is a primitive double.
 */
package unnamed;

import java.io.Serializable;

/** An image sticker of a design: image, box (x, y, width, height in canvas units), angle, opacity. */
public class ImageStickerJson implements Serializable {
    private Integer id;
    private String imageStickerImage;
    private float width, height, xPos, yPos;
    private double angle;
    /**
     * Both constructors keep this starting value of 100.
     */
    private int opacity = 100;
    /**
     * Integer, so getStatus returns null until set; unboxing that result to int throws
     * NullPointerException.
     */
    private Integer status;
    private boolean reEdited;

    public ImageStickerJson() {
    }

    public ImageStickerJson(Integer id) {
        this.id = id;
    }

    public Integer getId() { return id; }
    /**
     * The setter takes an int but the field is an Integer: getId returns null until an id is set,
     * either here or through the Integer constructor.
     */
    public void setId(int id) { this.id = id; }
    public String getImageStickerImage() { return imageStickerImage; }
    public void setImageStickerImage(String image) { this.imageStickerImage = image; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public float getXPos() { return xPos; }
    public void setXPos(float xPos) { this.xPos = xPos; }
    public float getYPos() { return yPos; }
    public void setYPos(float yPos) { this.yPos = yPos; }
    public double getAngle() { return angle; }
    public void setAngle(double angle) { this.angle = angle; }
    public int getOpacity() { return opacity; }
    public void setOpacity(int opacity) { this.opacity = opacity; }
    public Integer getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean getReEdited() { return reEdited; }
    public void setReEdited(boolean reEdited) { this.reEdited = reEdited; }

    /**
     * Copies all ten fields; the image string is shared, not duplicated. o must not be null.
     */
    public void setAllValues(ImageStickerJson o) {
        id = o.id;
        imageStickerImage = o.imageStickerImage;
        width = o.width;
        height = o.height;
        xPos = o.xPos;
        yPos = o.yPos;
        angle = o.angle;
        opacity = o.opacity;
        status = o.status;
        reEdited = o.reEdited;
    }
}
