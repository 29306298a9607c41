/*
 * Dialog callback that, on result -1, passes its editor fragment to EditorFragment's static
 * interstitial-and-save routine and does nothing on any other result.
 */
package unnamed;

final class SaveConfirmListener implements DialogResultListener {

    final EditorFragment editor;

    SaveConfirmListener(EditorFragment editor) {
        this.editor = editor;
    }

    /**
     * Only result -1 acts; every other result is ignored.
     */
    @Override
    public void onResult(int i, Object obj) {
        if (i == -1) {
            EditorFragment.showInterstitialAndSave(this.editor);
        }
    }
}
