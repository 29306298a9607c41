/*
 * Holds a design's background as two strings, an image reference and a colour, either of which may
 * be null.
 */
package unnamed;

import java.io.Serializable;

/** Background part of a design: an image or a colour. */
public class BackgroundConfig implements Serializable {
    private String backgroundImage;
    private String backgroundColor;

    public String getBackgroundImage() { return backgroundImage; }
    public void setBackgroundImage(String backgroundImage) { this.backgroundImage = backgroundImage; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }

    /**
     * Replaces both fields with o's values, nulls included, so nothing is merged; o must not be
     * null.
     */
    public void setAllValues(BackgroundConfig o) {
        backgroundImage = o.backgroundImage;
        backgroundColor = o.backgroundColor;
    }
}
