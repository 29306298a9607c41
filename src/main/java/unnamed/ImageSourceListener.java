/*
 * Routes the image source dialog's choice to the editor: result 0 opens the camera, 1 the gallery,
 * and any other result does nothing.
 */
package unnamed;

final class ImageSourceListener implements DialogResultListener {

    final EditorFragment editor;

    ImageSourceListener(EditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(int i, Object obj) {
        if (i == 0) {
            EditorFragment.openCamera(this.editor);
        } else if (i == 1) {
            EditorFragment.openGallery(this.editor);
        }
    }
}
