/*
 * Shows a paged list of online tracks for one album and asks for more pages as the user nears the
 * end. The list mixes three row kinds: a null entry is a loading spinner, an entry with image id
 * -11 is a tap-to-refresh row, and any other entry is a track. The scroll listener calls
 * loadMoreListener with page and isRetry and then sets isLoading. Nothing in this class sets
 * isLoading back to false or advances page, so the owner must do both when a page arrives, or no
 * further request is made. A track tap reports a local path, a remote address or a no-connection
 * Snackbar.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public final class DownloadMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ResultCallback itemClickListener;
    /**
     * Only passed through to loadMoreListener; this class never changes it.
     */
    public Boolean isRetry = Boolean.valueOf(false);
    public LoadMoreListener loadMoreListener;
    /**
     * Starts true, so no page request fires until the owner sets it to false. The scroll listener
     * sets it to true again after each request.
     */
    public Boolean isLoading = Boolean.valueOf(true);
    /**
     * Page number handed to both listeners. It starts at 1 and is not advanced here.
     */
    public Integer page = Integer.valueOf(1);
    public OnLoadMoreListener refreshListener;
    /**
     * These three values match what getItemViewType returns. onCreateViewHolder compares against
     * the same literals 0, 1 and 2.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_REFRESH = 2;
    private String albumName;
    private Activity activity;
    /**
     * Replaced by the caller's list in the constructor. Null entries in it stand for the loading
     * row.
     */
    private ArrayList<MusicItem> items = new ArrayList();
    private RecyclerView recyclerView;
    /**
     * Holds the layout manager's total item count and last visible position from the most recent
     * scroll, which the load-more check compares.
     */
    private int visibleTotal;
    private int lastVisible;

    /**
     * The scroll listener is attached only when a RecyclerView with a layout manager is passed in
     * here. That layout manager must be a LinearLayoutManager, or the cast throws. jsonList must
     * be non-null because size() is called on it.
     */
    public DownloadMusicAdapter(Activity activity, RecyclerView ricyclerView, ArrayList<MusicItem> jsonList, String albumName) {
        this.activity = activity;
        this.recyclerView = ricyclerView;
        this.items = jsonList;
        this.albumName = albumName;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("jsonList: ");
        stringBuilder.append(this.items.size());
        if (ricyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) ricyclerView.getLayoutManager();
            if (layoutManager != null) {
                ricyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
                        super.onScrolled(recyclerView, i, i2);
                        layoutManager.getChildCount();
                        layoutManager.findFirstVisibleItemPosition();
                        DownloadMusicAdapter.this.visibleTotal = layoutManager.getItemCount();
                        DownloadMusicAdapter.this.lastVisible = layoutManager.findLastVisibleItemPosition();
                        // Ask for the next page once the list is scrolled close to its end
                        if (!DownloadMusicAdapter.this.isLoading.booleanValue() && DownloadMusicAdapter.this.visibleTotal <= DownloadMusicAdapter.this.lastVisible + 10) {
                            if (DownloadMusicAdapter.this.loadMoreListener != null) {
                                DownloadMusicAdapter.this.loadMoreListener.onLoadMore(DownloadMusicAdapter.this.page, DownloadMusicAdapter.this.isRetry);
                            }
                            // This flag is set even when no listener is present. It blocks further
                            // requests from later scroll events until the owner clears it.
                            DownloadMusicAdapter.this.isLoading = Boolean.valueOf(true);
                        }
                    }
                });
            }
        }
    }

    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Keeps the RecyclerView the adapter is actually attached to, replacing the one given to
        // the constructor.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Inflates a layout for each row kind from getItemViewType: 0 is a track, 1 is loading and 2
     * is refresh.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        if (i == 0) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes.obaudiopicker_item_recycler_category_music_list, viewGroup, false);
            return new DownloadViewHolder(inflate);
        } else if (i == 1) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes.obaudiopicker_view_loading_item, viewGroup, false);
            return new LoadingViewHolder(inflate);
        } else if (i != 2) {
            return null;
        } else {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes.obaudiopicker_view_refresh_item, viewGroup, false);
            return new RefreshViewHolder(inflate);
        }
    }

    /**
     * Loading rows need no binding. A refresh row only gets a tap handler that asks
     * refreshListener for the current page.
     */
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof DownloadViewHolder) {
            final DownloadViewHolder downloadViewHolder = (DownloadViewHolder) viewHolder;
            final MusicItem item = (MusicItem) this.items.get(i);
            TextView textView = downloadViewHolder.titleView;
            String str = "";
            // A null or empty title and a null or empty tag both show as empty text. str stays ""
            // for the tag line unless a non-empty tag is present.
            String title = (item.getTitle() == null || item.getTitle().length() <= 0) ? str : item.getTitle();
            textView.setText(title);
            textView = downloadViewHolder.albumView;
            if (item.getTag() != null && item.getTag().length() > 0) {
                str = item.getTag();
            }
            textView.setText(str);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isDownloaded()");
            stringBuilder.append(item.isDownloaded());
            // The icon tells the two states apart: the add icon for a downloaded track, the
            // download icon otherwise.
            if (item.isDownloaded()) {
                downloadViewHolder.downloadButton.setImageResource(AppResources.DrawableRes2.obaudiopicker_ic_add_music);
            } else {
                downloadViewHolder.downloadButton.setImageResource(AppResources.DrawableRes2.obaudiopicker_ic_downlod);
            }
            item.getAudioFile();
            downloadViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // A downloaded track with both an audio address and a title is reported by its
                    // local path. On this branch isDownloaded is always true.
                    if (item.isDownloaded() && item.getAudioFile() != null && item.getTitle() != null) {
                        if (DownloadMusicAdapter.this.itemClickListener != null) {
                            // Local file name: <title>_<album>_<remote file name>
                            String fileName = AudioUtils.getFileName(item.getAudioFile());
                            // Spaces become underscores only in the title and album. The file name
                            // part is kept as AudioUtils.getFileName returns it. For example,
                            // title "Summer Song", album "Pop Hits" and a file name "a1.mp3" give
                            // "Summer_Song_Pop_Hits_a1.mp3". albumName must be non-null here, or
                            // replace throws.
                            String safeTitle = item.getTitle().replace(" ", "_");
                            String safeAlbum = DownloadMusicAdapter.this.albumName.replace(" ", "_");
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(safeTitle);
                            stringBuilder.append("_");
                            stringBuilder.append(safeAlbum);
                            stringBuilder.append("_");
                            stringBuilder.append(fileName);
                            StringBuilder logBuilder = new StringBuilder();
                            logBuilder.append("FILE NAME: --> ");
                            logBuilder.append(stringBuilder.toString());
                            String name = stringBuilder.toString();
                            // The local path is folderPath, then a file separator, then the built
                            // name. Whether the file exists is not checked here.
                            String path = AudioPickerSettings.getInstance().folderPath.concat(File.separator).concat(name);
                            ResultCallback callback = DownloadMusicAdapter.this.itemClickListener;
                            downloadViewHolder.getAdapterPosition();
                            callback.onSaved(path, item.getTitle(), item.isDownloaded(), item.getDuration());
                        }
                    } else if (NetworkUtils.isConnected()) {
                        if (DownloadMusicAdapter.this.itemClickListener != null) {
                            ResultCallback itemClickListener = DownloadMusicAdapter.this.itemClickListener;
                            downloadViewHolder.getAdapterPosition();
                            itemClickListener.onSaved(item.getAudioFile(), item.getTitle(), item.isDownloaded(), item.getDuration());
                        }
                    } else {
                        Snackbar.make(downloadViewHolder.downloadButton, AppResources.StringRes2.obaudiopicker_err_no_internet, Snackbar.LENGTH_LONG).show();
                    }
                }
            });
            // The download icon reports its position and item through onEvent, separately from the
            // row tap's onSaved. The position may be NO_POSITION if the row is being removed.
            downloadViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (DownloadMusicAdapter.this.itemClickListener != null) {
                        DownloadMusicAdapter.this.itemClickListener.onEvent(downloadViewHolder.getAdapterPosition(), item);
                    }
                }
            });
        } else if (viewHolder instanceof RefreshViewHolder) {
            ((RefreshViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (DownloadMusicAdapter.this.refreshListener != null) {
                        DownloadMusicAdapter.this.refreshListener.onLoadMoreRequested(DownloadMusicAdapter.this.page);
                    }
                }
            });
        }
    }

    public final int getItemCount() {
        // Counts null placeholder entries too, so the loading row takes a position like any track.
        return this.items.size();
    }

    /**
     * A null entry gives 1 (loading) and an image id of -11 gives 2 (refresh). Anything else gives
     * 0 (track), including an entry whose image id is null.
     */
    public final int getItemViewType(int i) {
        if (this.items.get(i) == null) {
            return 1;
        }
        // An item with image id -11 stands for the refresh row
        return (this.items.get(i) == null || this.items.get(i) == null || ((MusicItem) this.items.get(i)).getImgId() == null || ((MusicItem) this.items.get(i)).getImgId().intValue() != -11) ? 0 : 2;
    }

    final class DownloadViewHolder extends RecyclerView.ViewHolder {
        private TextView albumView;
        private ImageView downloadButton;
        private TextView titleView;

        public DownloadViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(AppResources.IdRes.downloadTitle);
            this.albumView = (TextView) view.findViewById(AppResources.IdRes.downloadAlbum);
            this.downloadButton = (ImageView) view.findViewById(AppResources.IdRes.btnDownloadMusic);
        }
    }

    final class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(AppResources.IdRes.loadMore);
        }
    }

    final class RefreshViewHolder extends RecyclerView.ViewHolder {
        ImageView loadMoreButton;

        RefreshViewHolder(View view) {
            super(view);
            this.loadMoreButton = (ImageView) view.findViewById(AppResources.IdRes.btnLoadMore);
        }
    }
}
