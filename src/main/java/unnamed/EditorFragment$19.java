package unnamed;

final class EditorFragment$19 implements DialogResultListener {

    final EditorFragment this$0;

    EditorFragment$19(EditorFragment this$) {
        this.this$0 = this$;
    }

    /**
     * Only result -1 acts; every other result is ignored.
     */
    @Override
    public void onResult(int i, Object obj) {
        if (i == -1) {
            EditorFragment.showInterstitialAndSave(this.this$0);
        }
    }
}
