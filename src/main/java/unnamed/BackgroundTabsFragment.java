/*
 * Builds the background picker screen: a banner ad, a row of tabs, and a pager whose first page is
 * a BackgroundImagePickerFragment and whose other pages each list one catalog. loadCatalogs posts
 * the configured sub-category id with the session token, keeps non-featured catalogs, and appends
 * those with unknown ids to the catalogs list. resetSpinner then rebuilds every page from that
 * list. Without a token, or on a 400 or 401 reply, guestLogin obtains a token and reloads.
 * Activity results go to the picker page while it is the current page.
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
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides the pager, it handles the cancel button and the error view through onClick, and
 * onItemClick(int, Object) can show a single catalog list in the layoutTextFragment container in
 * place of the tabs.
 */
public class BackgroundTabsFragment extends ProgressFragment implements View.OnClickListener, ItemClickListener2 {

    /**
     * Source for the catalog tabs. It only grows and outlives the view, so onViewCreated can
     * rebuild the tabs from it without showing the progress text.
     */
    private ArrayList<CategoryItem> catalogs = new ArrayList<>();

    private ImageLoader dataStore;
    private BackgroundTabAdapter pagerAdapter;
    private TextView progressIndicator;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView cancelButton;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private ProgressBar errorProgressBar;
    private AdView adView;
    private int currentTab = 1;

    private EditorActions listener;
    private AdManager adLoader;
    /**
     * Defaults to 1 when there are no arguments, and is copied into the arguments of every child
     * page.
     */
    int orientation = 1;

    @Override
    public void onAttach(Context context) {
        // The adapter uses the child fragment manager, so the pages belong to this fragment. It is
        // created on attach, before onCreate and the view callbacks use it.
        super.onAttach(context);
        pagerAdapter = new BackgroundTabAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // Reads activity, so activity must already be set by the time onCreate runs.
       dataStore = new GlideImageLoader(activity.getApplicationContext());
       adLoader = new AdManager(activity);
        Bundle args = getArguments();
        if (args != null) {
            orientation = args.getInt("orientation");
            new StringBuilder("ORIENTATION : ").append(orientation);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.background_fragment_main_new, container, false);
        TextView appTitle = rootView.findViewById(R.id.txtAppTitle);
        appTitle.setText(R.string.background);
        viewPager = rootView.findViewById(R.id.viewpager);
        progressIndicator = rootView.findViewById(R.id.txtProgressIndicator);
        cancelButton = rootView.findViewById(R.id.btnCancel);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        errorView = rootView.findViewById(R.id.errorView);
        emptyView = rootView.findViewById(R.id.emptyView);
        errorProgressBar = rootView.findViewById(R.id.errorProgressBar);
        TextView errorLabel = rootView.findViewById(R.id.labelError);
        errorLabel.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        adView = rootView.findViewById(R.id.adView);

        // Keeps up to three pages on each side of the current one alive, so nearby catalog pages
        // keep their loaded grids while swiping.
        viewPager.setOffscreenPageLimit(3);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner is requested only for users who are not ad-free and only when the layout
        // contains an ad view.
        if (!SessionManager.getInstance().isAdFree() && adView != null) {
            adLoader.loadBannerAd(adView);
        }
        cancelButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        // On a recreated view with catalogs still held, the reload runs without the progress text;
        // the first load shows it.
        if (catalogs.size() > 0) {
            loadCatalogs(false);
        } else {
            loadCatalogs(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (pagerAdapter != null) {
            Fragment frament = pagerAdapter.currentFragment;
            if (frament != null && frament instanceof BackgroundImagePickerFragment) {
                frament.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Rebuilds every tab from catalogs: the picker page first, then one BackgroundListFragment per
     * catalog in list order, each given its catalog id and the orientation. For example, two
     * catalogs give three tabs with the picker at index 0. Any exception is printed and swallowed,
     * leaving the pager as far as the rebuild got.
     */
    private void resetSpinner() {
        try {
            BackgroundTabAdapter tabAdapter = this.pagerAdapter;
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            tabAdapter.fragments.clear();
            tabAdapter.titles.clear();

            // Detaching and then reattaching the adapter makes the pager drop the pages it built
            // from the lists cleared above.
            viewPager.setAdapter(null);
            viewPager.setAdapter(pagerAdapter);

            Fragment fragment = new BackgroundImagePickerFragment();
            Bundle args = new Bundle();
            args.putInt("orientation", orientation);
            fragment.setArguments(args);
            pagerAdapter.addFragment(fragment, "Pick Your Own");

            for (int i = 0; i < catalogs.size(); i++) {
                BackgroundListFragment frament = new BackgroundListFragment();
                frament.listener = listener;

                Bundle args2 = new Bundle();
                args2.putInt("catalog_id", catalogs.get(i).getCatalogId());
                args2.putInt("orientation", orientation);
                frament.setArguments(args2);
                pagerAdapter.addFragment(frament, catalogs.get(i).getName());

            }
            // Set again once the lists are filled, so the pager reads the final page count.
            viewPager.setAdapter(pagerAdapter);

            // The tabs are created from the adapter's page titles and stay in step with the pager.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the whole activity; a tap on the error view retries the load with the
        // progress text shown.
        switch (v.getId()) {
            case R.id.btnCancel:
                activity.finish();
                break;
            case R.id.errorView:
                errorProgressBar.setVisibility(View.VISIBLE);
                loadCatalogs(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChecked(int position, Boolean value) {

    }

    /**
     * obj must be a CategoryItem or null, and null does nothing. The new list page replaces the
     * layoutTextFragment container in the activity's fragment manager, and the back-stack entry
     * lets Back return to the previous content.
     */
    @Override
    public void onItemClick(int position, Object obj) {
        CategoryItem catalogDetail = (CategoryItem) obj;
        if (catalogDetail != null) {
                BackgroundListFragment frament = new BackgroundListFragment();
                frament.listener = listener;
                Bundle args2 = new Bundle();

                args2.putInt("catalog_id", catalogDetail.getCatalogId());
                args2.putInt("orientation", orientation);
                frament.setArguments(args2);

                new StringBuilder("fragment -> ").append(frament.getClass().getName());
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.addToBackStack(frament.getClass().getName());
                transaction.replace(R.id.layoutTextFragment, frament, frament.getClass().getName());
                // Lets the swap happen even after the activity has saved its state; the swap is
                // then missing if that state is restored.
                transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onItemClick(int position, String obj) {

    }

    @Override
    public void onItemClick(View v, int position) {

    }

    /**
     * Requests the catalogs of the sub-category whose id is in the bg_sub_cat_id string resource,
     * which must parse as an int or parseInt throws. showProgress only controls the progress text,
     * and a 401 retry passes it on unchanged.
     */
    final void loadCatalogs(Boolean showProgress) {
        CatalogSyncState spinnerSyncOptions = new CatalogSyncState();
        spinnerSyncOptions.setSubCategoryId(Integer.parseInt(getString(R.string.bg_sub_cat_id)));

        String sessionKey = SessionManager.getInstance().getSessionToken();
        // With no token, guest login runs instead, and its success path calls loadCatalogs(false).
        if (sessionKey == null || sessionKey.length() == 0) {
            guestLogin();
        } else {
            Gson gson = new Gson();
            String emailJson = gson.toJson(spinnerSyncOptions, CatalogSyncState.class);
            final String script = "https://api.backgrounds.example/api/public/api/getCatalogBySubCategoryId";
            new StringBuilder("API_TO_CALL: ").append(script).append("\tRequest: \n").append(emailJson);
            if (showProgress) {
                progressIndicator.setVisibility(View.VISIBLE);
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + sessionKey);

            Response.Listener<CategoryListResponse> successListener = new Response.Listener<CategoryListResponse>() {
                public final void onResponse(CategoryListResponse response) {
                    // Hidden before the isAdded check, so it clears even when the rest of the
                    // reply is ignored.
                    progressIndicator.setVisibility(View.GONE);
                    if (activity != null && isAdded()) {
                        ArrayList<CategoryItem> gotProfiles = new ArrayList<>();
                        if (response.getResponse() == null || response.getResponse().catalogList == null || response.getResponse().catalogList.size() == 0) {
                            // nothing to do
                        } else {
                            new StringBuilder("getAllBgImageCatalogRequest Response : ").append(response.getResponse().catalogList.size());
                            gotProfiles.clear();
                            for (CategoryItem category : response.getResponse().catalogList) {
                                // Only catalogs whose isFeatured value is 0 become tabs; featured
                                // ones are skipped.
                                if (category.getIsFeatured().intValue() == 0) {
                                    gotProfiles.add(category);
                                }
                            }

                        }

                        if (gotProfiles.size() > 0) {
                            ArrayList<CategoryItem> newAdded = new ArrayList<>();
                            ArrayList<CategoryItem> alreadyAvailable = new ArrayList<>();
                            alreadyAvailable.addAll(BackgroundTabsFragment.this.catalogs);
                            new StringBuilder("catalogDetailList size: ").append(catalogs.size());

                            // Example: with ids 4 and 6 held and a reply of 6 and 8, only 8 is
                            // appended; newAdded then has one entry, so the tabs are rebuilt.
                            for (CategoryItem currentProfile : gotProfiles) {
                                int added = currentProfile.getCatalogId();
                                boolean isExists = false;
                                for (CategoryItem catalogDetail : alreadyAvailable) {
                                    // A held catalog marked offline never counts as a match, so an
                                    // online catalog with the same id is appended next to it.
                                    if (catalogDetail != null && !catalogDetail.isOffline() && catalogDetail.getCatalogId() == added) {
                                        isExists = true;
                                    }
                                }
                                new StringBuilder("Catalog_id: ").append(currentProfile.getCatalogId());

                                if (!isExists) {
                                    catalogs.add(currentProfile);
                                    newAdded.add(currentProfile);
                                }
                            }

                            // Tabs are rebuilt only when the reply brought catalogs that are not
                            // yet present, or when the pager has no adapter yet (as after the view
                            // is recreated); otherwise the current pages stay untouched.
                            if (newAdded.size() > 0 || viewPager.getAdapter() == null) {
                                resetSpinner();
                            }
                            if (catalogs.size() == 0) {
                                resetSpinner();
                            }

                            if (catalogs.size() == 0) {
                                resetSpinner();
                            }
                        } else {
                            // When the reply has no usable catalogs, the tabs are still rebuilt,
                            // giving the picker page plus any catalogs already held.
                            resetSpinner();
                        }
                    }
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                public final void onErrorResponse(VolleyError error) {
                    new StringBuilder("Response:").append(error.getMessage());

                    if (activity != null && isAdded()) {
                        // Failures other than ApiError rebuild the tabs only when nothing is held
                        // yet, so the picker page still appears.
                        if (!(error instanceof ApiError)) {
                            ErrorMessages.getErrorMessage(error);
                            if (catalogs.size() == 0) {
                                resetSpinner();
                            }
                        } else {
                            boolean needOfflineMsg = true;
                            ApiError err = (ApiError) error;
                            new StringBuilder("Status Code: ").append(err.getCode());
                            // Example: a 400 starts guestLogin and falls into the 401 case, where
                            // a non-empty cause is stored and loadCatalogs runs again, so one 400
                            // can lead to two reloads. A 401 with an empty cause sets
                            // needOfflineMsg to false, so nothing is rebuilt. Any other code
                            // rebuilds only when catalogs is empty.
                            switch (err.getCode()) {
                                case 400:
                                    guestLogin();
                                    // fall through
                                case 401:
                                    String accessToken = err.getErrCause();
                                    if (accessToken != null && !accessToken.isEmpty()) {
                                        SessionManager.getInstance().setSessionToken(accessToken);
                                        loadCatalogs(showProgress);
                                    }
                                    needOfflineMsg = false;
                                    break;
                                default:
                                    break;
                            }

                            if (needOfflineMsg) {
                                new StringBuilder("getAllBgImageRequest Response:").append(err.getMessage());
                                if (catalogs.size() == 0) {
                                    resetSpinner();
                                }
                            }
                        }
                    }
                    // Placed outside the isAdded check, so the indicator clears on every failure.
                    progressIndicator.setVisibility(View.GONE);
                }
            };


            ApiRequest getProfileRequest = new ApiRequest<>(script, emailJson, CategoryListResponse.class, headers, successListener, errListener);

            // Add the request to the RequestQueue.
            Activity parentActivity = activity;
            if (parentActivity != null && isAdded()) {
                getProfileRequest.putParam("api_name", script);
                getProfileRequest.putParam("request_json", emailJson);
                getProfileRequest.setShouldCache(true);

                // fullExpire false marks any cached catalog reply for refresh without removing it.
                // Volley may then deliver the cached reply before the network one, and the id
                // check in the success handler keeps the second delivery from adding the same
                // catalogs twice.
                RequestQueueHolder.getInstance(parentActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(getProfileRequest.getCacheKey(), false);
                // Zero retries with backoff multiplier 1 means a single attempt with the
                // configured timeout.
                getProfileRequest.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis, 0, 1F));
                RequestQueueHolder.getInstance(parentActivity.getApplicationContext()).addToRequestQueue(getProfileRequest);
            }
        }
    }

    /**
     * Gets a guest token using an empty JSON body, no headers and no caching. On a non-empty token
     * it stores the token and reloads the catalogs without the progress text. Otherwise, if no
     * catalogs are held, it rebuilds the tabs so that at least the picker page shows.
     */
    private void guestLogin() {
        final int loadAgain = 1;
        ApiRequest<ResponseWrapper> getLoginResponseReq = new ApiRequest<>("https://api.backgrounds.example/api/public/api/doLoginForGuest", "{}", ResponseWrapper.class, null,
                new Response.Listener<ResponseWrapper>() {
                    public final void onResponse(ResponseWrapper response) {
                        String accessToken = response.getResponse().getSessionToken();
                        // isAdded is checked before storing, so a late reply after the fragment
                        // has left stores nothing.
                        if (isAdded() && accessToken != null && accessToken.length() > 0) {
                            SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());

                            if (loadAgain == 1) {
                                loadCatalogs(false);
                            }

                        } else if (isAdded() && catalogs.size() == 0) {
                            resetSpinner();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed guest login rebuilds the tabs only when none are held, leaving any existing
            // tabs in place.
            public final void onErrorResponse(VolleyError error) {
                new StringBuilder("doGuestLoginRequest Response:").append(error.getMessage());
                if (activity != null && isAdded()) {
                    ErrorMessages.getErrorMessage(error);
                    if (catalogs.size() == 0) {
                        resetSpinner();
                    }
                }
            }
        });

        Activity parentActivity = activity;
        // When the fragment is not attached, the request is never queued.
        if (parentActivity != null && isAdded()) {
            getLoginResponseReq.setShouldCache(false);
            getLoginResponseReq.setRetryPolicy(new DefaultRetryPolicy(AdConfig.timeoutMillis, 0, 1.0F));
            RequestQueueHolder.getInstance(parentActivity.getApplicationContext()).addToRequestQueue(getLoginResponseReq);
        }
    }

    /**
     * Only hides the banner view; nothing here stops or releases the ad.
     */
    private void hideAdView() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Ad-free status is checked again on both resume and pause, so a change made while the
            // screen was away hides the banner; any exception is printed and swallowed.
            if (SessionManager.getInstance().isAdFree()) {
                hideAdView();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (SessionManager.getInstance().isAdFree()) {
                hideAdView();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Pages and titles are kept in two parallel lists that addFragment appends in step, and
     * resetSpinner clears both directly. getItem returns the instance held here for each position.
     */
    public final class BackgroundTabAdapter extends FragmentStatePagerAdapter {
        /**
         * The page the pager last made primary. onActivityResult reads it to decide where a result
         * goes.
         */
        Fragment currentFragment;
        final ArrayList<Fragment> fragments = new ArrayList();
        final ArrayList<String> titles = new ArrayList();

        public BackgroundTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final Fragment getItem(int position) {
            // Positions come from the pager and stay below getCount, so they index both lists
            // safely.
            return (Fragment) this.fragments.get(position);
        }

        public final int getCount() {
            return this.fragments.size();
        }

        public final void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public final CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this when the shown page changes; the field is updated first, and
            // then the superclass does its own primary-item work.
            if (this.currentFragment != object) {
                this.currentFragment = (Fragment) object;
            }

            super.setPrimaryItem(container, position, object);
        }
    }
}
