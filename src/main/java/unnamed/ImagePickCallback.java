package unnamed;

import java.util.List;

/**
 * Hears the images a picker or camera helper resolved, or why it could not.
 */
public interface ImagePickCallback {
    void onError(String message);

    void onImagesChosen(List<PickedImage> images);
}
