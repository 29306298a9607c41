/*
 * Serializable frame part of a design: an image reference and a colour string, both null until
 * set.
 */
package unnamed;

import java.io.Serializable;

/** Frame part of a design: an overlay image or a colour. */
public class FrameConfig implements Serializable {
    private String frameImage;
    private String frameColor;

    public String getFrameImage() { return frameImage; }
    public void setFrameImage(String frameImage) { this.frameImage = frameImage; }
    public String getFrameColor() { return frameColor; }
    public void setFrameColor(String frameColor) { this.frameColor = frameColor; }

    /**
     * Copies field by field so an object already held elsewhere takes on o's values; o must not be
     * null.
     */
    public void setAllValues(FrameConfig o) {
        frameImage = o.frameImage;
        frameColor = o.frameColor;
    }
}
