/*
 * Shows one catalog category's music as a paged list that can be refreshed by swipe, fetched with
 * Volley, and downloads a chosen track while a progress dialog that cannot be dismissed by back or
 * outside touch is shown. onViewCreated builds the adapter over responseArrayList and calls
 * refresh, which clears the list and requests page 1. Each response is filtered through uniqueList
 * and appended, and it stores the next page number and the isRetry flag on the adapter. The
 * adapter's load-more callbacks come back through onLoadMore, which appends a null entry as a
 * loading footer; resetLoadingState strips that footer again. downloadSelectedFile registers a
 * DownloadRequest with the shared DownloadManager and keeps its id in downloadId. The listener
 * classes then report progress, completion or failure back through this fragment's package-private
 * fields and static helpers.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AudioCategoryFragment extends BaseAudioFragment implements LoadMoreListener {

    RecyclerView recyclerCategoryView;
    DownloadMusicAdapter categoryMusicListAdapter;
    /**
     * Backing list shared by reference with the adapter, so every add or remove here must be
     * followed by the matching notify call. A null entry is the loading footer, so code reading
     * this list must skip nulls.
     */
    ArrayList<MusicItem> responseArrayList = new ArrayList<>();

    private AudioDatabaseHelper databaseHelper;
    AudioDao audioDAO;
    /**
     * Catalog id read from the arguments and sent as the request's catalog id; it stays 0 when no
     * arguments are given.
     */
    private int categoryId;
    /**
     * Used for the toolbar title, passed to the adapter, and built into every local file name by
     * buildFileName, so downloaded-track matching depends on it.
     */
    String categoryName;
    private View layoutErrorView;
    private View layoutEmptyView;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView btnBottomTop;
    private AdvertiseHandler advertiseHandler;

    /**
     * Id of the most recently started download. It starts at 0 and is checked before another
     * download may start; the dialog's Cancel button also reads it.
     */
    int downloadId;
    /**
     * Kept so the download listeners and onDestroy can close the progress dialog.
     */
    AlertDialog dialog;

    private ArrayList<Object> adsList = null;

    AudioPreviewDialog bottomDialogPlayDownloadFragment;
    /**
     * Set each time a download dialog is inflated; updateDownloadProgress does nothing while these
     * are still null.
     */
    ProgressBar exportProgressBar;
    TextView exportProgressText;

    /**
     * A single AudioTrack that prepareMusic reuses for every finished download.
     */
    AudioTrack music;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers need a context, so they are created only when the base activity is already
        // set.
        if (baseActivity != null) {
            music = new AudioTrack();
            databaseHelper = new AudioDatabaseHelper(baseActivity);
            audioDAO = new AudioDao(baseActivity);
            advertiseHandler = new AdvertiseHandler(baseActivity);
        }

        // Without arguments, categoryId keeps its default of 0 and categoryName stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("CATEGORY_ID_PASS");
            categoryName = bundle.getString("CATEGORY_NAME_PASS");
            new StringBuilder("onCreate(): ID:").append(categoryId).append(" NAME: ").append(categoryName);
            setToolbarTitle(categoryName);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(AppResources.LayoutRes.obaudiopicker_layout_download_musiclist_category, container, false);

        layoutEmptyView = rootView.findViewById(AppResources.IdRes.layoutEmptyViewCategory);
        layoutErrorView = rootView.findViewById(AppResources.IdRes.layoutErrorView);
        swipeRefresh = rootView.findViewById(AppResources.IdRes.swipeRefresh);
        btnBottomTop = rootView.findViewById(AppResources.IdRes.btnBottomTop);
        recyclerCategoryView = rootView.findViewById(AppResources.IdRes.recyclerCategoryMusicList);

        AdView adView = rootView.findViewById(AppResources.IdRes.adView);
        // The banner ad is requested as soon as the layout is inflated, before any list data
        // arrives.
        advertiseHandler.loadBanner(adView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (baseActivity != null)
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(baseActivity, AppResources.ColorRes.colorStart),
                    ContextCompat.getColor(baseActivity, AppResources.ColorRes.colorAccent),
                    ContextCompat.getColor(baseActivity, AppResources.ColorRes.colorEnd));

        // Pull-to-refresh is enabled only when the settings' isGranted flag is set. Tapping the
        // error view still calls refresh either way.
        swipeRefresh.setEnabled(AudioPickerSettings.getInstance().isGranted);
        swipeRefresh.setOnRefreshListener(this::refresh);

        layoutErrorView.setOnClickListener(v -> refresh());

        hideErrorView();

        // The list is cleared before the adapter is built so that a recreated view starts without
        // items from an earlier view.
        responseArrayList.clear();
        LinearLayoutManager mLayoutManagerCategory = new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
        recyclerCategoryView.setLayoutManager(mLayoutManagerCategory);

        categoryMusicListAdapter = new DownloadMusicAdapter(baseActivity, recyclerCategoryView, responseArrayList, categoryName);
        recyclerCategoryView.setAdapter(categoryMusicListAdapter);

        // Item clicks go to MusicItemClickHandler. Load-more requests go to
        // LoadMoreRequestListener, which posts LoadMoreRemoveRunnable, and that runnable calls
        // back into onLoadMore.
        categoryMusicListAdapter.itemClickListener = new MusicItemClickHandler(AudioCategoryFragment.this);
        categoryMusicListAdapter.refreshListener = new LoadMoreRequestListener(AudioCategoryFragment.this);
        categoryMusicListAdapter.loadMoreListener = AudioCategoryFragment.this;

        refresh();
    }

    /**
     * Adds a null footer on the next UI frame. With scrollUp true it requests pageCount; otherwise
     * a second post removes the last entry again. Both runnables run on the UI thread in the order
     * they were posted, so the second one sees the footer the first one added.
     */
    @Override
    public void onLoadMore(int pageCount, Boolean scrollUp) {

        recyclerCategoryView.post(() -> {
            try {
                // resetLoadingState removes this null footer when a response or error arrives.
                responseArrayList.add(null);
                categoryMusicListAdapter.notifyItemInserted(responseArrayList.size() - 1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });

        if (scrollUp) {
            //Load more data for reyclerview
            loadPage(pageCount, false);
        } else {
            recyclerCategoryView.post(() -> {
                try {
                    responseArrayList.remove(responseArrayList.size() - 1);
                    categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Passes isClearAll true, so the swipe spinner shows while page 1 loads into the emptied list.
     */
    private void refresh() {
        responseArrayList.clear();
        if (categoryMusicListAdapter != null) {
            categoryMusicListAdapter.notifyDataSetChanged();
        }
        loadPage(1, true);
    }

    /**
     * Sends one page request for this category, asking for 20 items. It reads the bearer token
     * from rootPath and the endpoint from tempPath in AudioPickerSettings. Results are merged in
     * onResponse; failures are handled in onErrorResponse, which calls this method again for the
     * same page on a 401 that carries a new token.
     */
    @SuppressWarnings("rawtypes")
    private void loadPage(Integer page, Boolean isClearAll) {

        // Clears any marker item with image id -11 from the end of the list before a new page is
        // requested.
        removeLoadingItem();

        String jsonToken = AudioPickerSettings.getInstance().rootPath;
        String requestUrl = AudioPickerSettings.getInstance().tempPath;

        // If the token is null or empty, no request is sent and only a "Session Expired" toast is
        // shown, and only while the fragment is attached.
        if (jsonToken != null && jsonToken.length() != 0) {

            MusicRequest musicRequest = new MusicRequest();
            musicRequest.setPage(page);
            musicRequest.setCatalogId(categoryId);
            musicRequest.setItemCount(20);

            String requestJson = new Gson().toJson(musicRequest, MusicRequest.class);

            // The spinner shows only for a full refresh or for a first page going into an empty
            // list. Later pages rely on the null footer instead.
            if (isClearAll || (page == 1 && responseArrayList.size() == 0)) {

                swipeRefresh.setRefreshing(true);
            }

            // The flag stays false while this request is outstanding and is set true again only by
            // a response that reports a next page.
            categoryMusicListAdapter.isRetry = false;

            Map<String, String> headerParams = new HashMap<>();
            headerParams.put("Authorization", "Bearer " + jsonToken);

            new StringBuilder("API_TO_CALL: ").append(requestUrl).append("\tRequest: \n").append(requestJson);

            ApiRequest jsonObjectRequest = new ApiRequest<>(requestUrl, requestJson, MusicResponse.class, headerParams, new Response.Listener<MusicResponse>() {
                @Override
                public void onResponse(MusicResponse musicResponse) {

                    // The footer is dropped before new items are appended, so the null entry does
                    // not end up in the middle of the list.
                    resetLoadingState(AudioCategoryFragment.this);

                    removeLoadingItem();
                    hideErrorView();

                    // If the fragment was detached after the request was sent, all UI work is
                    // skipped.
                    if (baseActivity != null && isAdded()) {
                        // A response without an isNextPage value is ignored entirely: the list,
                        // the paging flags and the empty view all stay as they were.
                        if (musicResponse != null && musicResponse.getResponse() != null && musicResponse.getResponse().getIsNextPage() != null) {
                            if (musicResponse.getResponse().getMusicArrayList().size() > 0) {
                                categoryMusicListAdapter.isLoading = false;

                                // uniqueList removes items whose image id is already listed and
                                // marks items that already exist as local downloads.
                                ArrayList<MusicItem> newDataList = new ArrayList<>(uniqueList(AudioCategoryFragment.this, musicResponse.getResponse().getMusicArrayList()));
                                new StringBuilder("uniqueList()").append(newDataList);

                                if (page == 1) {
                                    if (newDataList.size() > 0) {
                                        new StringBuilder("First Page Load : ").append(newDataList.size());
                                        responseArrayList.addAll(newDataList);
                                        // Example: with an empty list and 20 new items, this
                                        // notifies an insert at position 0 with a count of 20.
                                        categoryMusicListAdapter.notifyItemRangeInserted(responseArrayList.size() - newDataList.size(), newDataList.size());
                                    }
                                } else {
                                    responseArrayList.addAll(newDataList);
                                    // Example: with 20 items already loaded and 18 unique new
                                    // ones, the size becomes 38, so the insert starts at 38 - 18 =
                                    // 20 with a count of 18.
                                    categoryMusicListAdapter.notifyItemRangeInserted(responseArrayList.size() - newDataList.size(), newDataList.size());
                                }
                            }

                            // IF Maximum Limit of Last Page Data There are No Value Load More Data...
                            if (musicResponse.getResponse().getIsNextPage()) {
                                // After page 2 loads, page 3 is stored here for the adapter's next
                                // load-more request.
                                categoryMusicListAdapter.page = page + 1;
                                categoryMusicListAdapter.isRetry = true;
                            } else {
                                categoryMusicListAdapter.isRetry = false;
                            }

                            // The empty view is only ever made visible here; nothing in this class
                            // hides it again.
                            showEmptyViewIfNeeded(AudioCategoryFragment.this);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (baseActivity != null && isAdded()) {

                        // ApiError carries a numeric code and an error cause alongside the Volley
                        // error.
                        if (error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;

                            boolean isShow = true;

                            new StringBuilder("Status Code: ").append(apiError.getCode());

                            switch (apiError.getCode()) {
                                // On 401 the error cause carries a replacement token; it is stored
                                // in rootPath and the same page is requested again, with no error
                                // view while it loads. No snackbar is shown, even when the cause is
                                // empty and nothing is retried.
                                case 401:
                                    String message = apiError.getErrCause();
                                    if (message != null && !message.isEmpty()) {
                                        AudioPickerSettings.getInstance().rootPath = message;
                                        loadPage(page, isClearAll);
                                        return;
                                    }
                                    isShow = false;
                                    break;

                                // A 400 ends the hosting activity with result code 66666. isShow
                                // stays true, so the snackbar below is still attempted after
                                // finish().
                                case 400:
                                    baseActivity.setResult(66666);
                                    baseActivity.finish();
                                    break;
                            }

                            if (isShow) {
                                // For codes other than 401, the spinner and the null footer are
                                // cleared, but removeLoadingItem is not called in this branch.
                                resetLoadingState(AudioCategoryFragment.this);

                                new StringBuilder("isShow() getAudioByCategory Response:").append(apiError.getMessage());
                                Snackbar.make(recyclerCategoryView, error.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            removeLoadingItem();
                            resetLoadingState(AudioCategoryFragment.this);
                            // Errors that are not an ApiError, such as timeouts or connection
                            // failures, are turned into display text by ErrorMessages.describe.
                            String statusText = ErrorMessages.describe(error);
                            Snackbar.make(recyclerCategoryView, statusText, Snackbar.LENGTH_LONG).show();
                        }

                        new StringBuilder(" responseArrayList.size() ").append(responseArrayList.size());
                        // The error view appears only when the list is empty, so a failed later
                        // page leaves the items already loaded on screen.
                        showErrorViewIfNeeded(AudioCategoryFragment.this);
                    }
                }
            });

            jsonObjectRequest.addParam("AUDIO_PICKER", requestUrl);
            jsonObjectRequest.addParam("REQUEST_JSON", requestJson);
            // Caching is on, but invalidate(key, false) marks any cached copy as needing a
            // refresh, so Volley still goes to the network for this key.
            jsonObjectRequest.setShouldCache(true);
            RequestQueueHolder.getInstance(baseActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(jsonObjectRequest.getCacheKey(), false);
            // 60-second timeout with 0 retries: a single failure goes straight to the error
            // listener.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueueHolder.getInstance(baseActivity).addRequest(jsonObjectRequest);

        } else {

            if (baseActivity != null && isAdded()) {
                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
            }
        }

    }

    // Remove Loading Item from List....

    private void removeLoadingItem() {
        try {
            // Checks the last position and then the second-to-last position for an item with image
            // id -11, and removes at most one such item per call. The second check finds a marker
            // that has one more entry after it, such as the null footer.
            if (responseArrayList.size() > 0 && responseArrayList.get(responseArrayList.size() - 1) != null && responseArrayList.get(responseArrayList.size() - 1).getImgId() != null && responseArrayList.get(responseArrayList.size() - 1).getImgId() == -11) {
                responseArrayList.remove(responseArrayList.size() - 1);
                categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
            } else if (responseArrayList.size() > 1 && responseArrayList.get(responseArrayList.size() - 2) != null && responseArrayList.get(responseArrayList.size() - 2).getImgId() != null && responseArrayList.get(responseArrayList.size() - 2).getImgId() == -11) {
                responseArrayList.remove(responseArrayList.size() - 2);
                categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size() - 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideErrorView() {
        layoutErrorView.setVisibility(View.GONE);
    }

    /**
     * Builds the local file name as title, category and the name AudioUtils.getFileName takes from
     * the URL, joined by underscores. Spaces in title and category become underscores, and then
     * every slash and backslash does too. Example: title "My Song", category "Pop", URL name
     * "a.mp3" gives "My_Song_Pop_a.mp3". A null title or category throws NullPointerException.
     */
    static String buildFileName(String url, String title, String category) {
        String urlMatcher = AudioUtils.getFileName(url);
        title = title.replace(" ", "_");
        category = category.replace(" ", "_");
        urlMatcher = title + "_" + category + "_" + urlMatcher;
        urlMatcher = urlMatcher.replace('/', '_').replace('\\', '_');
        new StringBuilder("FILE NAME: --> ").append(urlMatcher);
        return urlMatcher;
    }

    // Dismiss the Dialog from download Running state

    final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Cancels every request held in the shared DownloadManager map, not only the ones this
     * fragment started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        DownloadManager instance = DownloadManager.getInstance();
        for (HashMap.Entry<Integer, DownloadRequest> mapElement : instance.downloads.entrySet()) {
            DownloadRequest download = mapElement.getValue();
            instance.cancel(download);
        }

        if (dialog != null) {
            dismissDialog();
        }
    }

    /**
     * When isRequested is false, shows AudioPreviewDialog with a file path built by
     * AudioUtils.toFile, the download flag true and the trimmer off. Otherwise it shows
     * AudioEditorDialog with the raw URI. Exceptions while showing either dialog are swallowed, so
     * a failure leaves the screen unchanged.
     */
    static void openAudioPreview(AudioCategoryFragment fragment, String fileUri, String name, String duration) {

        if (!AudioPickerSettings.getInstance().isRequested) {

            AudioPreviewDialog audioPreviewDialog = new AudioPreviewDialog();
            String uri = String.valueOf(AudioUtils.toFile(fileUri));
            try {
                if (fragment.getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FILE_URI", uri);
                    bundle.putString("FILE_TITLE", name);
                    bundle.putString("FILE_TIME", duration);
                    bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                    bundle.putBoolean("TRIMMER_ENABLE", false);

                    audioPreviewDialog.setArguments(bundle);
                    audioPreviewDialog.show(fragment.getActivity().getSupportFragmentManager(), audioPreviewDialog.getTag());
                }
            } catch (Exception e) {
                //Issue With Bottom Dialog Preview File  !!!!!

            }

        } else {
            AudioEditorDialog audioEditorDialog = new AudioEditorDialog();
            try {
                if (fragment.baseActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FILE_URI", fileUri);
                    bundle.putString("FILE_TITLE", name);
                    bundle.putString("FILE_TIME", duration);

                    audioEditorDialog.setArguments(bundle);
                    audioEditorDialog.show(fragment.baseActivity.getSupportFragmentManager(), audioEditorDialog.getTag());
                }
            } catch (Exception e) {
                //Issue With Bottom Dialog Preview File  !!!!!

            }
        }
    }

    /**
     * Checks free space, then allows one running or queued download per fragment at a time. It
     * shows the progress dialog, with an optional native ad, and submits a DownloadRequest wired
     * to the fragment's listener classes. When the download finishes, DownloadCallback saves it
     * under folderPath with the buildFileName name.
     */
    static void downloadSelectedFile(AudioCategoryFragment fragment, MusicItem musicItem, int position) {

        String url = musicItem.getAudioFile();
        String saveFileTitle = musicItem.getTitle();
        String fileName = buildFileName(url, saveFileTitle, fragment.categoryName);

        String pathToSave = AudioPickerSettings.getInstance().folderPath;
        Double originalFileSize = musicItem.getSize();

        new StringBuilder("[downloadSelectedFile]  file size:").append(originalFileSize);
        new StringBuilder("[downloadSelectedFile] size: ").append(originalFileSize);

        // Compares free space, reported in megabytes, with the item's size. When there is less
        // space, only a toast is shown and nothing starts.
        if (AudioUtils.getAvailableSpaceMb() < originalFileSize) {
            Toast.makeText(fragment.baseActivity, "Not Enough Space", Toast.LENGTH_LONG).show();
        } else {
            new StringBuilder("downloadSelectedFile() url: ").append(url).append(" path: ").append(pathToSave).append(" file name: ").append(saveFileTitle).append(" position: ").append(position);
            new StringBuilder("[downloadSelectedFile] ").append(DownloadStatusHelper.getStatus(fragment.downloadId));
            // A new download starts only when the status for the last downloadId is neither
            // RUNNING nor QUEUED.
            if (!(DownloadStatusHelper.getStatus(fragment.downloadId) == DownloadStatus.RUNNING)
                    && !(DownloadStatusHelper.getStatus(fragment.downloadId) == DownloadStatus.QUEUED)) {

                // Only the dialog depends on the activity being alive. The download below still
                // starts when the activity is gone or building the dialog throws.
                if (AudioUtils.isActivityAlive(fragment.baseActivity)) {
                    try {
                        View view = fragment.getLayoutInflater().inflate(AppResources.LayoutRes.obaudiopicker_dialog_download, null);

                        LinearLayout layNativeView = view.findViewById(AppResources.IdRes.layNativeView);

                        fragment.exportProgressBar = view.findViewById(AppResources.IdRes.progressBar);
                        fragment.exportProgressText = view.findViewById(AppResources.IdRes.txtProgress);

                        // The bar stays indeterminate until updateDownloadProgress receives a
                        // value other than zero.
                        fragment.exportProgressBar.setIndeterminate(true);

                        AlertDialog.Builder builder;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(fragment.baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(fragment.baseActivity);
                        }

                        // A native ad is requested only when isVisible is false, isLocked is true
                        // and the ad unit id is not empty. On every other branch the container is
                        // hidden, except when the fragment is detached or the placeholder is
                        // missing; then it is left as inflated.
                        if (!AudioPickerSettings.getInstance().isVisible) {
                            FrameLayout flAdplaceholder = (view).findViewById(AppResources.IdRes.fl_adplaceholder);

                            if (fragment.getActivity() != null && fragment.isAdded() && flAdplaceholder != null) {
                                try {
                                    String adUnitId = fragment.getString(AppResources.StringRes2.obaudiopicker_native_ad);
                                    if (adUnitId != null && adUnitId.length() > 0) {
                                        if (AudioPickerSettings.getInstance().isLocked && !AudioPickerSettings.getInstance().isVisible) {
                                            new StringBuilder("[refreshAd] native Ad").append(AudioPickerSettings.getInstance().isLocked);
                                            AdLoader.Builder builder1 = new AdLoader.Builder(fragment.baseActivity, adUnitId);
                                            // Hidden until NativeAdLoadedListener fills the
                                            // placeholder and shows it again.
                                            layNativeView.setVisibility(View.GONE);


                                            builder1.forUnifiedNativeAd(new NativeAdLoadedListener(fragment, flAdplaceholder, layNativeView));


                                            VideoOptions videoOptions = new VideoOptions.Builder()
                                                    .setStartMuted(true)
                                                    .build();

                                            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                                    .setVideoOptions(videoOptions)
                                                    .build();

                                            builder1.withNativeAdOptions(adOptions);

                                            AdLoader adLoader = builder1.withAdListener(new NativeAdListener(fragment, layNativeView
                                            )).build();
                                            AdvertiseHandler mAdvertiseHandler = new AdvertiseHandler(fragment.getActivity());
                                            adLoader.loadAd(mAdvertiseHandler.buildAdRequest());
                                        } else {

                                            layNativeView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        layNativeView.setVisibility(View.GONE);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            layNativeView.setVisibility(View.GONE);
                        }

                        // Because the dialog cannot be cancelled, only the Cancel button or a
                        // listener calling dismissDialog closes it.
                        builder.setCancelable(false);
                        builder.setView(view);
                        builder.setNegativeButton("Cancel", new CancelDownloadListener(fragment));
                        fragment.dialog = builder.show();

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                DownloadParams params = new DownloadParams(url, pathToSave, fileName);

                DownloadRequest request = new DownloadRequest(params);
                request.resumeListener = new DownloadResumeListener(fragment);
                request.pauseListener = new DownloadPauseListener(fragment);
                request.dismissListener = new DownloadDismissListener(fragment);
                request.progressListener = new DownloadProgressListener(fragment);
                request.callback = new DownloadCallback(fragment, pathToSave, fileName, musicItem, position);
                // The id is derived from the URL, directory and file name, and it is the key under
                // which the manager stores the request.
                request.downloadId = DownloadIdGenerator.generate(request.url, request.dirPath, request.fileName);

                DownloadManager instance = DownloadManager.getInstance();

                // The request is registered in the shared map before it is submitted, so
                // cancellation and onDestroy can find it. It is marked QUEUED and numbered from
                // the manager's shared counter.
                instance.downloads.put(request.downloadId, request);
                request.status = DownloadStatus.QUEUED;
                request.sequenceNumber = instance.requestCounter.incrementAndGet();
                // DownloadRunnable does the work on the executor; the returned future is kept on
                // the request.
                request.future = ExecutorHolder.getInstance().executors.getExecutor().submit(new DownloadRunnable(request));
                fragment.downloadId = request.downloadId;

            }

        }

    }


    /**
     * Stops the spinner and removes a null footer, but only when that footer is the last entry.
     */
    static void resetLoadingState(AudioCategoryFragment fragment) {

        fragment.swipeRefresh.setRefreshing(false);

        if (fragment.responseArrayList.size() > 0 && fragment.responseArrayList.get(fragment.responseArrayList.size() - 1) == null) {
            try {
                fragment.responseArrayList.remove(fragment.responseArrayList.size() - 1);
                fragment.categoryMusicListAdapter.notifyItemRemoved(fragment.responseArrayList.size());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the list is empty (first page), keeps every new item and marks as downloaded each item
     * whose buildFileName name matches a stored track's. Otherwise it drops new items whose image
     * id is already in the list. For each new item kept, it rechecks the downloaded flag on the
     * existing entries rather than on that item. Both sides use the same categoryName, so a match
     * depends only on title and URL file name.
     */
    static ArrayList<MusicItem> uniqueList(AudioCategoryFragment fragment, ArrayList<MusicItem> newDataList) {

        ArrayList<MusicItem> uniqueList = new ArrayList<>();

        List<AudioTrack> newDownloadList = fragment.audioDAO.getAllTracks();
        new StringBuilder("newDownloadList()").append(newDownloadList.toString());

        if (fragment.responseArrayList.size() == 0) {
            uniqueList.clear();

            for (MusicItem music : newDataList) {
                if (music != null) {
                    for (AudioTrack audio : newDownloadList) {
                        if (audio != null)
                            if (music.getAudioFile() != null && music.getTitle() != null && buildFileName(music.getAudioFile(), music.getTitle(), fragment.categoryName).equals(buildFileName(audio.getUrl(), audio.getTitle(), fragment.categoryName))) {

                                music.setDownloaded(true);
                            }
                    }
                }
            }

            // Every item from the first page is kept, including any nulls, since only non-null
            // items are checked.
            uniqueList.addAll(newDataList);

        } else {

            // A null or empty new list gives an empty result in this mode.
            if (newDataList != null && newDataList.size() != 0) {
                boolean isDuplicate;
                for (MusicItem musicItem : newDataList) {
                    isDuplicate = false;
                    // getImgId is unboxed to int, so a new item with a null image id throws here.
                    int value = musicItem.getImgId();
                    new StringBuilder("getUniqueJsonList() DATA: ").append(musicItem.toString());
                    for (MusicItem musicItemModel1 : fragment.responseArrayList) {

                        if (musicItemModel1 != null) {

                            // Integer compared with int unboxes, so this is a numeric comparison.
                            // Example: existing ids {1, 2, 3} and new ids {3, 4} keep only the
                            // item with id 4.
                            if (musicItemModel1.getImgId() != null && musicItemModel1.getImgId() == value) {
                                isDuplicate = true;
                            }
                        }
                    }
                    if (!isDuplicate) {
                        for (MusicItem music : fragment.responseArrayList) {
                            if (music != null) {
                                for (AudioTrack audio : newDownloadList) {
                                    if (audio != null)
                                        if (music.getAudioFile() != null && music.getTitle() != null && buildFileName(music.getAudioFile(), music.getTitle(), fragment.categoryName).equals(buildFileName(audio.getUrl(), audio.getTitle(), fragment.categoryName))) {

                                            music.setDownloaded(true);
                                        }
                                }
                            }
                        }

                        uniqueList.add(musicItem);
                    }
                }
            }
        }

        return uniqueList;
    }


    static void showEmptyViewIfNeeded(AudioCategoryFragment fragment) {
        if (fragment.responseArrayList == null || fragment.responseArrayList.size() == 0) {
            fragment.layoutEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only shows the view; hideErrorView hides it again at the start of each response.
     */
    static void showErrorViewIfNeeded(AudioCategoryFragment fragment) {
        if (fragment.responseArrayList == null || fragment.responseArrayList.size() == 0) {
            fragment.layoutErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the shared track with the title, the tag as album name, the local path folderPath +
     * separator + buildFileName name, the duration and the URL. If music is null, it creates a
     * blank track and returns it unfilled.
     */
    static AudioTrack prepareMusic(AudioCategoryFragment fragment, MusicItem data) {
        if (fragment.music == null) {
            fragment.music = new AudioTrack();
        } else {
            fragment.music.setTitle(data.getTitle());
            fragment.music.setAlbum_name(data.getTag());

            String folderPath = AudioPickerSettings.getInstance().folderPath;
            String fileName = buildFileName(data.getAudioFile(), data.getTitle(), fragment.categoryName);

            String path = folderPath.concat(File.separator).concat(fileName);

            fragment.music.setData(path);
            fragment.music.setDuration(data.getDuration());
            fragment.music.setUrl(data.getAudioFile());
        }

        return fragment.music;
    }

    /**
     * Shows the percentage as "N%". A value of 0 switches the bar back to indeterminate.
     */
    static void updateDownloadProgress(AudioCategoryFragment fragment, int progressValue) {
        if (fragment.exportProgressBar != null && fragment.exportProgressText != null) {

            fragment.exportProgressBar.setProgress(progressValue);
            if (progressValue == 0) {
                fragment.exportProgressBar.setIndeterminate(true);
            } else {
                fragment.exportProgressBar.setIndeterminate(false);
            }
            String text = progressValue + "%";
            fragment.exportProgressText.setText(text);
        }

    }

    /**
     * Binds the ad's assets to the native layout. Video content goes to the media view, otherwise
     * the first image goes to the image view. Icon, price, store and rating views become INVISIBLE
     * and the advertiser view GONE when their value is null. Both progress bars are hidden.
     */
    static void populateNativeAd(AudioCategoryFragment fragment, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoLifecycleListener(fragment));

        MediaView mediaView = adView.findViewById(AppResources.IdRes.ad_media);
        ImageView mainImageView = adView.findViewById(AppResources.IdRes.ad_image);
        ProgressBar bar = adView.findViewById(AppResources.IdRes.progressBar);
        ProgressBar bar2 = adView.findViewById(AppResources.IdRes.progressBarBanner);
        bar2.setVisibility(View.GONE);

        // Without video the ad must have at least one image, because the first one is read without
        // a check.
        if (vc.hasVideoContent()) {

            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {

            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(AppResources.IdRes.ad_headline));
        adView.setBodyView(adView.findViewById(AppResources.IdRes.ad_body));
        adView.setCallToActionView(adView.findViewById(AppResources.IdRes.ad_call_to_action));
        adView.setIconView(adView.findViewById(AppResources.IdRes.ad_app_icon));
        adView.setPriceView(adView.findViewById(AppResources.IdRes.ad_price));
        adView.setStarRatingView(adView.findViewById(AppResources.IdRes.ad_stars));
        adView.setStoreView(adView.findViewById(AppResources.IdRes.ad_store));
        adView.setAdvertiserView(adView.findViewById(AppResources.IdRes.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The loading bar is hidden only after the headline, body and call-to-action text are set.
        bar.setVisibility(View.GONE);

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // The store view shows a fixed Play icon, not the store text from the ad.
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getStoreView()).setImageResource(AppResources.DrawableRes2.ic_google_play);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

}
