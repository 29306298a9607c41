/*
 * Shows the downloadable music catalogs in a two-column grid fetched over Volley, and opens a
 * category's track list when one is tapped. loadCategories reads a bearer token and two request
 * values from AudioPickerSettings, merges new catalogs into catalogIdList, which the adapter
 * shares, and switches between grid, empty and error views. A tap stores the category, then goes
 * through the interstitial-ad flow, whose onAdClosed callback calls gotoAudioListScreen. A result
 * with code 44444 from the started screen is passed up to this fragment's own activity, which then
 * finishes.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.optimumbrew.audiopicker.ui.activity.BaseAudioActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadMoreMusicFragment extends BaseAudioFragment implements
        AdvertiseHandler.AdListener, ItemClickListener {

    private RecyclerView recyclerListCatagory;
    private View layoutEmptyView;
    private CatalogAdapter downloadMoreMusicAdapter;

    private AdvertiseHandler advertiseHandler;

    /**
     * Set by onItemClick and read later by gotoAudioListScreen, which can run after an ad is
     * dismissed, so the tapped category must be kept until then.
     */
    private int categoryId;
    private String categoryName;

    /**
     * The same list instance the adapter displays; it only grows, and each load appends the
     * catalogs whose catalogId is not already present.
     */
    private ArrayList<CatalogItem> catalogIdList = new ArrayList<>();
    private View layoutErrorView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(AppResources.StringRes2.obaudiopicker_action_download_more_music);
        advertiseHandler = new AdvertiseHandler(baseActivity);
        // Makes this fragment the receiver of the handler's ad callbacks, so onAdClosed leads to
        // gotoAudioListScreen.
        advertiseHandler.adListener = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources.LayoutRes.obaudiopicker_layout_download_music, container, false);

        layoutEmptyView = root.findViewById(AppResources.IdRes.layoutEmptyViewCategory);
        layoutErrorView = root.findViewById(AppResources.IdRes.layoutErrorView);

        recyclerListCatagory = root.findViewById(AppResources.IdRes.recyclerListCategory);

        AdView mAdView = root.findViewById(AppResources.IdRes.adView);
        advertiseHandler.setBannerView(mAdView);

        AdvertiseHandler handler = advertiseHandler;
        String adUnitId = getString(AppResources.StringRes2.obaudiopicker_interstitial_ad);
        new StringBuilder("[initInterstitialAdd] Has purchased Ad Free? ").append(AudioPickerSettings.getInstance().isPurchasedAdFree);
        // The interstitial is created and preloaded only for users without the ad-free purchase;
        // onItemClick checks the same flag and skips the ad.
        if (!AudioPickerSettings.getInstance().isPurchasedAdFree) {
            handler.interstitialAd = new InterstitialAd(handler.context);
            handler.interstitialAd.setAdUnitId(adUnitId);
            handler.interstitialAd.setAdListener(new AdvertiseInterstitialListener(handler));
            handler.loadInterstitialAd();
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(baseActivity,
                2,
                GridLayoutManager.VERTICAL,
                false);

        recyclerListCatagory.setLayoutManager(linearLayoutManager);
        recyclerListCatagory.setHasFixedSize(true);
        // The adapter is given catalogIdList itself, so loadCategories can append to it and call
        // notifyDataSetChanged without handing over a new list.
        downloadMoreMusicAdapter = new CatalogAdapter(baseActivity, catalogIdList);
        downloadMoreMusicAdapter.clickListener = this;
        recyclerListCatagory.setAdapter(downloadMoreMusicAdapter);

        loadCategories();

        // Tapping the error view retries the whole request.
        layoutErrorView.setOnClickListener(v -> loadCategories());
    }

    /**
     * Fetches the catalogs and updates the views from the response or the error. It is also called
     * again on retry taps and after a 401 supplies a new token.
     */
    private void loadCategories() {

        final String LAST_PATH = AudioPickerSettings.getInstance().lastPath;
        final String CACHE_PATH = AudioPickerSettings.getInstance().cachePath;
        String authToken = AudioPickerSettings.getInstance().rootPath;

        // If any of the three values is null or empty, no request is made; only the empty view is
        // shown and the progress bar is not started.
        if (authToken == null || CACHE_PATH == null
                || LAST_PATH == null || authToken.length() == 0
                || CACHE_PATH.length() == 0 || LAST_PATH.length() == 0) {
            layoutEmptyView.setVisibility(View.VISIBLE);
        } else {

            // Hidden again in both callbacks, but only while the fragment is still added. The 401
            // retry path returns before hiding it, and the retry shows it again.
            showProgressBarWithoutHide();

            final Map<String, String> headerParams = new HashMap<>();
            headerParams.put("Authorization", "Bearer " + authToken);

            ApiRequest<CatalogResponse> apiRequest = new ApiRequest<>(LAST_PATH,
                    CACHE_PATH,
                    CatalogResponse.class,
                    headerParams,
                    response -> {

                        new StringBuilder("getAllCategory Response : ").append(response.getResponse());

                        // The request can finish after the fragment is detached, so views are
                        // touched only while it is still added to an activity.
                        if (baseActivity != null && isAdded()) {

                            hideProgressBar();
                            layoutErrorView.setVisibility(View.GONE);

                            if (response.getResponse() != null
                                    && response.getResponse().getCatelogList() != null) {
                                ArrayList<CatalogItem> list = response.getResponse().getCatelogList();
                                ArrayList<CatalogItem> uniquelist = new ArrayList<>();
                                // The first load takes the whole response. Later loads skip any
                                // catalog whose catalogId equals one already held: with ids 1 and
                                // 2 present and a response of 2 and 3, only 3 is appended. This
                                // also keeps a second delivery of the same response from
                                // duplicating rows.
                                if (catalogIdList.size() == 0) {
                                    uniquelist.clear();
                                    uniquelist.addAll(list);
                                } else if (list != null && list.size() != 0) {
                                    boolean isExist = false;
                                    int catalogId;
                                    for (CatalogItem catagory : list) {
                                        catalogId = catagory.catalogId;
                                        new StringBuilder("getUniqueJsonList() DATA: ").append(catagory.toString());
                                        isExist = false;
                                        for (CatalogItem catalogItem : catalogIdList) {
                                            if (catalogItem != null
                                                    && catalogItem.catalogId != null
                                                    && catalogItem.catalogId == catalogId) {
                                                isExist = true;
                                            }
                                        }
                                        if (!isExist) {
                                            uniquelist.add(catagory);
                                        }
                                    }
                                }

                                ArrayList<CatalogItem> tempCatagoryList = new ArrayList<CatalogItem>(uniquelist);
                                new StringBuilder("[onResponse] uniquelist:").append(tempCatagoryList);
                                catalogIdList.addAll(tempCatagoryList);
                                // An empty merged list, such as an empty first response, hides the
                                // grid and shows the empty view.
                                if (catalogIdList.size() == 0) {
                                    new StringBuilder("catalogIdList();").append(catalogIdList.size());
                                    recyclerListCatagory.setVisibility(View.GONE);
                                    layoutEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerListCatagory.setVisibility(View.VISIBLE);
                                    layoutEmptyView.setVisibility(View.GONE);
                                    downloadMoreMusicAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    },
                    error -> {
                        new StringBuilder("getAllCategory Response:").append(error.getMessage());
                        if (baseActivity != null && isAdded()) {

                            boolean isShowMessage = true;
                            if (error instanceof ApiError) {
                                ApiError apiError = (ApiError) error;
                                new StringBuilder("Status Code: ").append(apiError.getCode());
                                // A 400 ends the picker with result code 66666. A 401 carrying a
                                // non-empty error cause uses that cause as the new bearer token
                                // and reloads; a 401 without one shows no message.
                                switch (apiError.getCode()) {
                                    case 400:
                                        baseActivity.setResult(66666);
                                        baseActivity.finish();
                                        break;
                                    case 401:
                                        String errCause = apiError.getErrCause();

                                        if (errCause != null) {
                                            if (!errCause.isEmpty()) {
                                                AudioPickerSettings.getInstance().rootPath = errCause;
                                                loadCategories();
                                                return;
                                            }
                                        }
                                        isShowMessage = false;
                                        break;
                                }

                                // Any other ApiError code shows the server's error message.
                                if (isShowMessage)
                                    Snackbar.make(recyclerListCatagory, error.getMessage(), Snackbar.LENGTH_LONG).show();

                            } else {
                                // Errors that are not ApiError get their text from ErrorMessages.
                                String message = ErrorMessages.messageFor(error);
                                Snackbar.make(recyclerListCatagory, message, Snackbar.LENGTH_LONG).show();
                            }
                            hideProgressBar();

                            // The error view only replaces an empty grid; when catalogs are
                            // already shown, a failed reload leaves them in place with just the
                            // Snackbar.
                            if (catalogIdList == null || catalogIdList.size() == 0) {
                                layoutErrorView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
            apiRequest.addParam("AUDIO_PICKER", LAST_PATH);
            apiRequest.addParam("REQUEST_JSON", CACHE_PATH);

            // Caching stays on, but the stored entry for this key is soft-expired first. Volley
            // may then deliver the cached response and afterwards the network one, so the response
            // callback can run twice for one request, which the catalogId check above absorbs.
            apiRequest.setShouldCache(true);
            RequestQueueHolder.getInstance(baseActivity.getApplicationContext()).getQueue().getCache().invalidate(apiRequest.getCacheKey(), false);
            // A 60-second timeout with zero retries, so a slow or failing call reaches the error
            // callback after one attempt.
            apiRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            RequestQueueHolder.getInstance(baseActivity.getApplicationContext()).add(apiRequest);
        }
    }

    /**
     * Saves the tapped category, then chooses how to reach gotoAudioListScreen. With no ad handler
     * it goes straight there, and for ad-free users it calls onAdClosed at once. A loaded
     * interstitial is shown and the method returns without navigating. Otherwise a new ad load is
     * started and onAdClosed navigates right away.
     */
    @Override
    public void onItemClick(int position, int catagoryId, String catagoryName) {
        this.categoryId = catagoryId;
        this.categoryName = catagoryName;
        if (advertiseHandler != null) {
            AdvertiseHandler handler = advertiseHandler;
            new StringBuilder("[showInterstitialAd]Has purchased pro? ").append(AudioPickerSettings.getInstance().isPurchasedAdFree);
            if (AudioPickerSettings.getInstance().isPurchasedAdFree) {
                if (handler.adListener != null) {
                    handler.adListener.onAdClosed(AdvertiseHandler.INTERSTITIAL_AD);
                }
                return;
            }
            if (handler.interstitialAd != null && handler.interstitialAd.isLoaded()) {
                handler.interstitialAd.show();
                return;
            }
            handler.loadInterstitialAd();
            if (handler.adListener != null) {
                handler.adListener.onAdClosed(AdvertiseHandler.INTERSTITIAL_AD);
            }
        } else {
            gotoAudioListScreen();
        }
    }

    /**
     * Opens BaseAudioActivity hosting an AudioCategoryFragment, passing the saved id and name in a
     * bundle under the bundle extra. Request code 44444 matches the check in onActivityResult.
     * Does nothing once the fragment has no activity.
     */
    public void gotoAudioListScreen() {

        if (baseActivity == null) {
            return;
        }

        Bundle mBundle = new Bundle();
        mBundle.putInt("CATEGORY_ID_PASS", categoryId);
        mBundle.putString("CATEGORY_NAME_PASS", categoryName);

        Intent intent = new Intent(baseActivity, BaseAudioActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new AudioCategoryFragment());
        intent.putExtra("bundle", mBundle);

        baseActivity.startActivityForResult(intent, 44444);
    }

    /**
     * Relays only a 44444 result for the 44444 request that carries data: the data becomes this
     * activity's result with the same code, and the activity finishes, passing it one level up.
     * Other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (baseActivity != null) {
            if (resultCode == 44444 && requestCode == 44444) {
                if (data != null) {
                    new StringBuilder("DATA: ").append(data.toString());
                    baseActivity.setResult(44444, data);
                    baseActivity.finish();
                }
            }
        }
    }

    @Override
    public void onAdLoaded(int whichAdd) {

    }

    @Override
    public void onAdFailedToLoad(int whichAdd) {

    }

    /**
     * Called by onItemClick for ad-free users and when no ad was ready; opens the category screen
     * saved by that tap.
     */
    @Override
    public void onAdClosed(int whichAdd) {
        gotoAudioListScreen();
    }

    @Override
    public void onAdOpened(int whichAdd) {

    }

    @Override
    public void onAdLeftApplication(int whichAdd) {

    }
}
