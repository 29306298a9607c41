/*
 * Dialog listener that, given an editor fragment, ends that fragment's activity once the dialog
 * reports the closing result code.
 */
package unnamed;

final class StopEditingListener implements DialogResultListener {

    final EditorFragment editor;

    StopEditingListener(EditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(int i, Object obj) {
        // Only result -1 closes the host activity.
        if (i == -1) {
            this.editor.activity.finish();
        }
    }
}
