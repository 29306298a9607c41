/*
 * Handles a two-option dialog result for EditorFragment. Choice 0 calls access$8300 and
 * access$8400 and then refreshEditor, choice 1 calls access$5500 with an empty string and false,
 * and any other code does nothing.
 */
package unnamed;

final class EditorFragment$18 implements DialogResultListener {

    final EditorFragment this$0;

    EditorFragment$18(EditorFragment this$) {
        this.this$0 = this$;
    }

    @Override
    public void onResult(int i, Object obj) {
        if (i == 0) {
            EditorFragment.access$8300(this.this$0);
            EditorFragment.access$8400(this.this$0);
            this.this$0.refreshEditor();
        } else if (i == 1) {
            EditorFragment.access$5500(this.this$0, "", false);
        }
    }
}
