package unnamed;

/**
 * One chosen image file.
 */
public class PickedImage {
    public String path;
}
