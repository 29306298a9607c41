package unnamed;

/** The refresh row asks again for the given page. */
public interface OnLoadMoreListener {
    void onLoadMoreRequested(int page);
}
