/*
 * Runs on the list's UI queue for a load-more request. It removes the last list entry, notifies
 * the adapter, then calls onLoadMore with scrollUp true so the stored page is fetched.
 */
package unnamed;

final class LoadMoreRemoveRunnable implements Runnable {
    final LoadMoreRequestListener loadMoreListener;
    final int page;

    LoadMoreRemoveRunnable(LoadMoreRequestListener loadMoreListener, int page) {
        this.loadMoreListener = loadMoreListener;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            new StringBuilder("List Size : ").append(loadMoreListener.fragment.responseArrayList.size());
            // On an empty list, remove(-1) throws; the catch prints it, and onLoadMore is then
            // skipped.
            loadMoreListener.fragment.responseArrayList.remove(loadMoreListener.fragment.responseArrayList.size() - 1);
            loadMoreListener.fragment.categoryMusicListAdapter.notifyItemRemoved(loadMoreListener.fragment.responseArrayList.size());
            // fetch data from api.
            loadMoreListener.fragment.onLoadMore(page, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
