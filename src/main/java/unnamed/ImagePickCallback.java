package unnamed;

import java.util.List;

public interface ImagePickCallback {
    void onImagesChosen(List<PickedImage> images);

    void onError(String error);
}
