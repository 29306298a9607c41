package unnamed;

/**
 * One chosen image, as a plain file path.
 */
public class PickedImage {
    public String originalPath, path;
    public String imagePath, filePath, uriPath;

    public PickedImage(String originalPath) {
        this.originalPath = originalPath;
        this.imagePath = originalPath;
        this.path = originalPath;
    }
}
