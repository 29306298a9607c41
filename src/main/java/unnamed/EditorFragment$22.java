package unnamed;

final class EditorFragment$22 implements DialogResultListener {

    final EditorFragment this$0;

    EditorFragment$22(EditorFragment this$) {
        this.this$0 = this$;
    }

    /**
     * Results 0 and 1 choose between two EditorFragment actions; any other result is ignored.
     */
    @Override
    public void onResult(int i, Object obj) {
        if (i == 0) {
            EditorFragment.openCamera(this.this$0);
        } else if (i == 1) {
            EditorFragment.openGallery(this.this$0);
        }
    }
}
