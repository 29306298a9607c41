package unnamed;

final class EditorFragment$31 implements DialogResultListener {

    final EditorFragment this$0;

    EditorFragment$31(EditorFragment this$) {
        this.this$0 = this$;
    }

    @Override
    public void onResult(int i, Object obj) {
        // Only result -1 closes the host activity.
        if (i == -1) {
            this.this$0.activity.finish();
        }
    }
}
