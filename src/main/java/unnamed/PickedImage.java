package unnamed;

/**
 * One chosen image, as a plain file path.
 */
public class PickedImage {
    public String originalPath;

    public PickedImage(String originalPath) {
        this.originalPath = originalPath;
    }
}
