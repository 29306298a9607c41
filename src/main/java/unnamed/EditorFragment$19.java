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
    public void notifyResult(int i, Object obj) {
        if (i == -1) {
            EditorFragment.access$8900(this.this$0);
        }
    }
}
