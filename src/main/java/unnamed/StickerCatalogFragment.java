/*
 * Shows sticker catalogs as tabs. After attachment it builds a pager adapter on the child fragment
 * manager. Once the view exists, it loads a banner and an interstitial ad for non-premium users
 * and fetches the catalog list from the server. loadCatalogs needs a session token: without one it
 * runs a guest login whose success calls loadCatalogs again, and a 401 reply carrying a new token
 * also retries. Each reply is filtered to non-featured items and merged into catalogList, which
 * drives populatePager with one StickerGridFragment per catalog. Closing the interstitial reads
 * the image path selected on the adapter's current page and finishes the activity with it as the
 * result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;
import com.ui.imageeditor.sticker.StickerActivityLandscape;
import com.ui.imageeditor.sticker.StickerActivityPortrait;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StickerCatalogFragment extends ProgressFragment implements View.OnClickListener, ItemClickListener2 {
    /**
     * Orientation passed to every grid fragment; 1 is the portrait value tested in
     * openSelectedImage. When arguments exist, onCreate replaces it with the "orientation"
     * argument.
     */
    int orientation = 1;
    /**
     * Created only for non-premium users in onViewCreated; otherwise it stays null, which
     * loadInterstitialAd checks before loading.
     */
    InterstitialAd interstitialAd;
    private TabLayout tabLayout;
    private EditorActions editorListener;
    private ImageLoader imageLoader;
    private AdManager adRequestHelper;
    private AdView adView;
    private RelativeLayout emptyView;
    private Activity activity2;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private RelativeLayout errorView;
    private ProgressBar errorProgressBar;
    private TextView progressIndicator;
    private ImageView btnCancel;
    /**
     * Catalogs accumulated over all loads. The list lives on the fragment, not the view, so it
     * survives view recreation; onViewCreated uses that to skip the spinner. mergeNewCatalogs
     * appends only ids not already held.
     */
    private ArrayList<CategoryItem> catalogList = new ArrayList<>();
    private int currentPage = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helpers built in onCreate and every request callback use activity2, so it must be
        // set here, before onCreate runs.
        this.activity2 = activity;
        // Built on the child fragment manager so the tab pages belong to this fragment. It is
        // created once per attach and reused by populatePager and openSelectedImage.
        this.pagerAdapter = new PagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new GlideImageLoader(activity2);
        adRequestHelper = new AdManager(activity2);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, which is not the portrait value 1.
            orientation = bundle.getInt("orientation");
            new StringBuilder("ORIENTATION : ").append(orientation);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment_main_new, container, false);
        this.viewPager = view.findViewById(R.id.viewpager);
        progressIndicator = view.findViewById(R.id.txtProgressIndicator);
        btnCancel = view.findViewById(R.id.btnCancel);
        tabLayout = view.findViewById(R.id.tabLayout);
        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        final TextView txtError = (TextView) view.findViewById(R.id.labelError);
        txtError.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));

        adView = (AdView) view.findViewById(R.id.adView);
        // Keeps three pages on each side of the current tab alive, so nearby catalog grids are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ads are set up only for non-premium sessions; premium users get neither the banner
        // request nor an interstitial.
        if (!SessionManager.getInstance().isPremium()) {
            if (adView != null) {
                adRequestHelper.loadBannerAd(adView);
            }
            interstitialAd = new InterstitialAd(activity2);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_photo_editor));
            loadInterstitialAd();
            // Dismissing the interstitial preloads the next one and then hands back the image
            // chosen on the current tab, so the selection is delivered only once the ad is closed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    openSelectedImage();
                }

                @Override
                public final void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }

        btnCancel.setOnClickListener(this);
        errorView.setOnClickListener(this);
        // If the view is recreated while catalogs are already held, reload without the progress
        // indicator; on a first load, show it.
        if (catalogList.size() > 0) {
            loadCatalogs(false);
        } else {
            loadCatalogs(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Premium status can change while the screen is away, so the banner is hidden on both
            // resume and pause once the session is premium. Any exception is only logged.
            if (SessionManager.getInstance().isPremium()) {
                hideAdView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (SessionManager.getInstance().isPremium()) {
                hideAdView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.errorView:
                // Tapping the error view retries with its spinner shown; updateErrorVisibility or
                // updateEmptyVisibility hide that spinner again when the reply arrives.
                errorProgressBar.setVisibility(View.VISIBLE);
                loadCatalogs(true);
                break;
            case R.id.btnCancel:
                activity2.finish();
                break;

        }
    }

    @Override
    public void onItemClick(int position, Object o) {
        // The item arrives as Object, so anything other than a CategoryItem throws
        // ClassCastException here; a null item passes through and is ignored by manageItemClick.
        CategoryItem catalog = (CategoryItem) o;
        manageItemClick(catalog);
    }


    /**
     * Opens one catalog's grid in the activity's R.id.layoutTextFragment container. The
     * transaction is added to the back stack under the class name, so Back returns to this catalog
     * screen.
     */
    private void manageItemClick(CategoryItem catalog) {
        if (catalog != null) {
            StickerGridFragment frag = new StickerGridFragment();
            frag.stickerListener = editorListener;
            Bundle args = new Bundle();
            args.putInt("catlog_id", catalog.getCatalogId());
            args.putInt("orientation", orientation);
            frag.setArguments(args);


            new StringBuilder("fragment -> ").append(frag.getClass().getName());

            // Skipped when the activity is no longer valid or this fragment is detached.
            // commitAllowingStateLoss lets the transaction run even after state was saved, but it
            // may then be lost on restore.
            if (AppUtils.isActivityValid(getActivity()) && isAdded()) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (fm != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.addToBackStack(frag.getClass().getName());
                    ft.replace(R.id.layoutTextFragment, frag, frag.getClass().getName());
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, String str) {
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemChecked(int position, Boolean p) {

    }

    /**
     * Requests the catalog list for the sub-category named in R.string.sticker_sub_cat_id.
     * displayIndicator only controls the progress text. The 401 retry passes it on unchanged,
     * while a guest-login retry always uses false.
     */
    final void loadCatalogs(final Boolean displayIndicator) {

        CatalogSyncState syncState = new CatalogSyncState();
        // Integer.parseInt throws NumberFormatException unless the resource is a plain integer.
        syncState.setSubCategoryId(Integer.parseInt(getString(R.string.sticker_sub_cat_id)));
        String accessToken = SessionManager.getInstance().getSessionToken();

        // With no token there is nothing to send yet. loginAsGuest stores a guest token and calls
        // back into loadCatalogs, so this call ends without a request.
        if (accessToken == null || accessToken.length() == 0) {
            loginAsGuest();
            return;
        }

        String apiToCall = "https://api.example/api/public/api/getCatalogBySubCategoryId";

        Gson gson = new Gson();
        String jsonRequest = gson.toJson(syncState, CatalogSyncState.class);
        new StringBuilder("API_TO_CALL: ").append(apiToCall).append("\tRequest: \n").append(jsonRequest);

        if (displayIndicator) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        // The token travels as a bearer Authorization header in the map given to ApiRequest.
        params.put("Authorization", "Bearer " + accessToken);
        ApiRequest<CategoryListResponse> catalogListReq = new ApiRequest<>(apiToCall, jsonRequest,
                CategoryListResponse.class, params,
                new Response.Listener<CategoryListResponse>() {
                    @Override
                    public void onResponse(CategoryListResponse response) {
                        // The indicator is hidden first, even when the fragment has since
                        // detached.
                        resetSpinner();
                        if (AppUtils.isActivityValid(activity2) && isAdded()) {
                            ArrayList<CategoryItem> tempList = new ArrayList<>();
                            if (response.getResponse() != null
                                    && response.getResponse().catalogList != null
                                    && response.getResponse().catalogList.size() != 0) {
                                new StringBuilder("getAllBgImageCatalogRequest Response : ").append(response.getResponse().catalogList.size());
                                tempList.clear();
                                for (CategoryItem cat : response.getResponse().catalogList) {
                                    // Only items with isFeatured equal to 0 are kept, so featured
                                    // catalogs never get a tab.
                                    if (cat.getIsFeatured() == 0) {
                                        tempList.add(cat);
                                    }
                                }
                            }

                            if (tempList.size() > 0) {
                                // The pager is rebuilt only when at least one new catalog id
                                // arrived. Visibility is updated either way, and both calls hide
                                // the error and empty views once catalogList has items.
                                if (mergeNewCatalogs(tempList).size() > 0) {
                                    populatePager();
                                }
                                updateErrorVisibility();
                                updateEmptyVisibility();
                            } else {
                                // A reply with nothing usable shows the empty view only if no
                                // catalogs were loaded before; tabs from earlier loads stay
                                // untouched.
                                if (catalogList.size() == 0) {
                                    updateEmptyVisibility();
                                }

                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new StringBuilder("Response:").append(error.getMessage());
                if (AppUtils.isActivityValid(activity2) && isAdded()) {
                    if (error instanceof ApiError) {
                        ApiError valueError = (ApiError) error;
                        new StringBuilder("Status Code: ").append(valueError.getCode());
                        boolean shouldUpdateError = true;
                        // On 401, errCause is taken as a fresh token, stored, and the load is
                        // retried; the error view stays hidden even when no token came back. On
                        // 400, a guest login starts and the error view is still updated. Any other
                        // code just updates the error view.
                        switch (valueError.getCode()) {
                            case 401:
                                String errCause = valueError.getErrCause();
                                if (errCause != null && !errCause.isEmpty()) {
                                    SessionManager.getInstance().setSessionToken(errCause);
                                    loadCatalogs(displayIndicator);
                                }
                                shouldUpdateError = false;
                                break;
                            case 400:
                                loginAsGuest();
                                break;

                        }


                        if (shouldUpdateError) {
                            new StringBuilder("getAllBgImageRequest Response:").append(valueError.getMessage());
                            updateErrorVisibility();
                        }
                    } else {
                        // Volley failures that are not ApiError, such as timeouts or connection
                        // errors, go straight to the error view when no catalogs are held.
                        ErrorMessages.getErrorMessage(error);
                        updateErrorVisibility();
                    }
                }
                // Runs whether or not the fragment is attached, so the indicator is cleared after
                // every error.
                resetSpinner();
            }
        });

        if (AppUtils.isActivityValid(activity2) && isAdded()) {
            catalogListReq.setParam("api_name", apiToCall);
            catalogListReq.setParam("request_json", jsonRequest);
            // Caching is on, but the stored entry for this key is invalidated without full expiry
            // before sending. Volley can then deliver the stored reply and afterwards the network
            // reply, so onResponse may run twice; mergeNewCatalogs keeps the second run from
            // duplicating tabs.
            catalogListReq.setShouldCache(true);
            RequestQueueHolder.getInstance(activity2.getApplicationContext()).getRequestQueue().getCache()
                    .invalidate(catalogListReq.getCacheKey(), false);
            // Zero retries, so one timeout after AdConfig.timeoutMillis goes straight to the error
            // listener.
            catalogListReq.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(activity2.getApplicationContext()).addToRequestQueue(catalogListReq);
        }

    }

    /**
     * Requests a guest session with an empty JSON body and no headers. On success it stores the
     * token and restarts loadCatalogs without the indicator.
     */
    private void loginAsGuest() {
        String guestLoginApi = "https://api.example/api/public/api/doLoginForGuest";
        final boolean shouldRequestForCatalog = true;
        ApiRequest<ResponseWrapper> guestLoginReq = new ApiRequest<>(guestLoginApi, "{}",
                ResponseWrapper.class, null,
                new Response.Listener<ResponseWrapper>() {
                    @Override
                    public void onResponse(ResponseWrapper response) {
                        String sessionToken = response.getResponse().getSessionToken();
                        if (isAdded()) {
                            // A missing or empty token leaves the screen as it is: no retry and no
                            // error view.
                            if (sessionToken != null && sessionToken.length() > 0) {
                                SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                                if (shouldRequestForCatalog) {
                                    loadCatalogs(false);
                                }
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new StringBuilder("doGuestLoginRequest Response:").append(error.getMessage());
                if (AppUtils.isActivityValid(activity2) && isAdded()) {
                    ErrorMessages.getErrorMessage(error);
                    updateErrorVisibility();
                }
            }
        });
        if (AppUtils.isActivityValid(activity2) && isAdded()) {
            // Not cached, so each guest login goes to the network.
            guestLoginReq.setShouldCache(false);
            guestLoginReq.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(activity2.getApplicationContext()).addToRequestQueue(guestLoginReq);
        }
    }


    public final void resetSpinner() {
        progressIndicator.setVisibility(View.GONE);
    }

    private void hideAdView() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    final void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequestHelper.createAdRequest());
        }

    }

    /**
     * Takes the path selected on the page the pager last reported as primary, returns it to the
     * grid's activity with RESULT_OK, and finishes that activity. Nothing happens when no page is
     * current or its path is null or blank.
     */
    final void openSelectedImage() {

        new StringBuilder(" Page No : ").append(viewPager.getCurrentItem());
        if (pagerAdapter != null) {
            // currentFragment is set in setPrimaryItem. The cast holds because populatePager adds
            // only StickerGridFragment pages.
            StickerGridFragment gridFragment = (StickerGridFragment) pagerAdapter.currentFragment;

            if (gridFragment != null) {
                if (AppUtils.isActivityValid(gridFragment.activity) && gridFragment.isAdded()) {
                    if (gridFragment.selectedImagePath != null && !gridFragment.selectedImagePath.trim().isEmpty()) {
                        // Both branches put the same extras, "img_path" and "orientation". Only
                        // the intent's target class differs: portrait for orientation 1, landscape
                        // for any other value.
                        if (gridFragment.orientation == 1) {
                            // portrait
                            Intent dataIntent = new Intent(gridFragment.activity, StickerActivityPortrait.class);
                            dataIntent.putExtra("img_path", gridFragment.selectedImagePath);
                            dataIntent.putExtra("orientation", gridFragment.orientation);
                            gridFragment.activity.setResult(Activity.RESULT_OK, dataIntent);
                            gridFragment.activity.finish();
                        } else {
                            // landscape
                            Intent dataIntent = new Intent(gridFragment.activity, StickerActivityLandscape.class);
                            dataIntent.putExtra("img_path", gridFragment.selectedImagePath);
                            dataIntent.putExtra("orientation", gridFragment.orientation);
                            gridFragment.activity.setResult(Activity.RESULT_OK, dataIntent);
                            gridFragment.activity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends to catalogList each incoming item whose id matches no held online catalog, and
     * returns just the appended items. Example: held ids 5 and 7, incoming 7 and 9, leaves
     * catalogList as 5, 7, 9 and returns [9]. Null or offline held entries never block an id.
     * Because the check runs against a copy made before the loop, an id repeated within the
     * incoming list is added twice.
     */
    private ArrayList<CategoryItem> mergeNewCatalogs(ArrayList<CategoryItem> craftCatalogList) {
        ArrayList<CategoryItem> existingCatalogList = new ArrayList<>();
        ArrayList<CategoryItem> addedCatalogList = new ArrayList<>();
        existingCatalogList.addAll(catalogList);
        new StringBuilder("catalogDetailList size: ").append(catalogList.size());
        for (CategoryItem cat : craftCatalogList) {
            int newId = cat.getCatalogId();
            boolean shouldAdd = true;
            for (CategoryItem existingCatalog : existingCatalogList) {
                if (existingCatalog != null && !existingCatalog.isOffline()) {
                    if (existingCatalog.getCatalogId() == newId) {
                        shouldAdd = false;
                    }
                }
            }
            new StringBuilder("Catalog_id: ").append(cat.getCatalogId());
            if (shouldAdd) {
                catalogList.add(cat);
                addedCatalogList.add(cat);
            }
        }
        return addedCatalogList;
    }

    /**
     * Used to populate the tab pager
     */
    private void populatePager() {
        // Rebuilds every tab from the whole catalogList, not only the new items. Tabs, pager views
        // and both adapter lists are cleared, and the adapter is detached and reattached so the
        // pager drops its old page fragments. Any exception is only logged.
        try {
            PagerAdapter adapter = pagerAdapter;
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            adapter.fragments.clear();
            adapter.titles.clear();
            viewPager.setAdapter(null);
            viewPager.setAdapter(pagerAdapter);
            for (int i = 0; i < catalogList.size(); i++) {
                StickerGridFragment frag = new StickerGridFragment();
                frag.stickerListener = editorListener;
                Bundle args = new Bundle();
                args.putInt("catalog_id", catalogList
                        .get(i).getCatalogId());
                args.putInt("orientation", orientation);
                frag.setArguments(args);

                adapter.addFragment(frag, catalogList.get(i).getName());


            }
            // setupWithViewPager builds the tabs from getPageTitle, so each tab label is the
            // catalog name passed to addFragment above.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Page i is fragments.get(i) and its title is titles.get(i). addFragment appends to both lists
     * together, which keeps their indexes aligned.
     */
    public final class PagerAdapter extends FragmentStatePagerAdapter {
        final ArrayList<Fragment> fragments = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        Fragment currentFragment;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        @Override
        public final void setPrimaryItem(ViewGroup viewGroup, int i, Object object) {
            // Records the page the pager reports as primary, the visible one, so openSelectedImage
            // can read its selection.
            if (currentFragment != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(viewGroup, i, object);
        }

        public final void addFragment(Fragment fragment, String str) {
            fragments.add(fragment);
            titles.add(str);
        }
    }

    /**
     * Shows the error view only when no catalogs are held; the error spinner and the empty view
     * are hidden in both cases.
     */
    private void updateErrorVisibility() {
        if (catalogList == null || catalogList.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorProgressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            errorProgressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the empty view and hides the error view when no catalogs are held. The error spinner
     * is hidden only when catalogs exist.
     */
    private void updateEmptyVisibility() {
        if (catalogList == null || catalogList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            errorProgressBar.setVisibility(View.GONE);
        }

    }

}
