/*
 * Builds an image chooser for a fragment and starts it under REQUEST_CODE. The chosen image comes
 * back through the fragment's onActivityResult, not through this class. The callback hears only a
 * failure to start the chooser.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Opens the system image chooser for a fragment: the gallery app (or any image source), with the
 * camera offered too when cameraEnabled.
 */
public final class ImagePicker {
    public static final int REQUEST_CODE = 3111;
    public boolean cameraEnabled;
    public boolean galleryEnabled;
    private final Fragment fragment;
    private ImagePickCallback callback;

    public ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setCallback(ImagePickCallback callback) {
        this.callback = callback;
    }

    public void pick() {
        Intent source = galleryEnabled ? new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(source, null);
        if (cameraEnabled) {
            // EXTRA_INITIAL_INTENTS puts the camera capture intent in the chooser beside the image
            // sources.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        try {
            fragment.startActivityForResult(chooser, REQUEST_CODE);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }
}
