/*
 * Adapter load-more callback that posts a LoadMoreRemoveRunnable for the requested page to the
 * list view's UI queue.
 */
package unnamed;

final class LoadMoreRequestListener implements OnLoadMoreListener {
    final AudioCategoryFragment fragment;

    LoadMoreRequestListener(AudioCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreRequested(int page) {
        fragment.recyclerCategoryView.post(new LoadMoreRemoveRunnable(this, page));
    }
}
