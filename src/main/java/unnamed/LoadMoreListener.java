/*
 * Callback that takes a page number and a nullable Boolean isScroll flag, for loading more items.
 */
package unnamed;

public interface LoadMoreListener {
    void onLoadMore(int page, Boolean isScroll);
}
