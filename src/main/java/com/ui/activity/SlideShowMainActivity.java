/*
 * Runs the app's home screen. onCreate binds the views, registers one click handler and sets up
 * ads for non-premium sessions. onResume reloads the saved-video drafts on a background task and
 * rebuilds the promo pager and promo list. The handler and slideRunnable auto-advance the promo
 * pager every 5 seconds. That loop is stopped and restarted by the app bar listener, onPause and
 * onResume, using appBarCollapsed. Most buttons open BaseFragmentActivity with a fragment under
 * "EXTRA_FRAGMENT_SIGNUP", and the video-editor button may show an interstitial first.
 */
package com.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.slideshowmaker.videoeditor.R;
import com.ui.BusinessCardApplication;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.AdPagerAdapter;
import unnamed.AdRecyclerAdapter;
import unnamed.AdvertiseCacheReader;
import unnamed.AudioTrack;
import unnamed.AudioUtils;
import unnamed.AppUtils;
import unnamed.DraftAdapter;
import unnamed.EditImageFragment;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.ItemClickListener2;
import unnamed.MyDraftsFragment;
import unnamed.PermissionHelper;
import unnamed.PermissionRequest;
import unnamed.PromoLink;
import unnamed.PurchaseFragment;
import unnamed.RatingDialog;
import unnamed.RecommendedAppsFragment;
import unnamed.SessionManager;
import unnamed.SettingsFragment;
import unnamed.VideoEditFragment;

public class SlideShowMainActivity extends AppCompatActivity implements View.OnClickListener{

    ViewPager adPager;
    private CirclePageIndicator adIndicator;
    private RecyclerView adList;
    private ImageView moreAppButton, settingButton;
    private RelativeLayout buttonsLayout, advertisePagerLayout;
    private Toolbar toolbar;
    private TextView appTitleText;
    LinearLayout emptyDraftView;
    RecyclerView draftsList;
    TextView moreDraftButton;
    /**
     * The toolbar background cast to TransitionDrawable. The transition runs forward on collapse
     * and backward on expand, each over 500 ms.
     */
    private TransitionDrawable toolbarTransition;
    private AdManager adHelper;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * Tracks the last app bar state, so the offset listener acts once per change instead of on
     * every scroll callback. onResume also reads it to decide whether to restart the slide loop.
     */
    boolean appBarCollapsed = false;
    /**
     * The page index the slide loop last moved the promo pager to.
     */
    int pagerPosition = 0;

    /**
     * Created with the activity on the main thread, so slideRunnable runs where it may touch
     * adPager.
     */
    final Handler handler = new Handler();
    private Runnable slideRunnable;

    private AdvertiseCacheReader advertiseSource;
    private ImageLoader imageLoader;
    DraftAdapter draftAdapter;
    /**
     * Set to 1 after loadAdvertise first posts slideRunnable, so that first post happens only
     * once.
     */
    private int autoSlideStarted = 0;
    /**
     * True for 2 seconds after a back press that showed the exit toast. A second press in that
     * window leaves the app.
     */
    private boolean exitPending = false;

    /**
     * Shared with draftAdapter. It is never reassigned in this class, only cleared and appended
     * to, so the adapter always reads the current drafts.
     */
    ArrayList<AudioTrack> draftItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the user picks the ad-free option in the consent flow, the purchase fragment opens.
        AdManager.requestConsent(this, new AdManager.AdFreeCallback() {
            @Override
            public void onAdFreeChosen() {
                Intent intent = new Intent(SlideShowMainActivity.this, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PurchaseFragment());
                startActivity(intent);
            }
        });

        // The promo cache, ad helper and image loader are created before any view work, because
        // loadAdvertise and the adapters below use them.
        advertiseSource = new AdvertiseCacheReader(SlideShowMainActivity.this);
        adHelper = new AdManager(SlideShowMainActivity.this);
        imageLoader = new GlideImageLoader(getApplicationContext());

        setContentView(R.layout.activity_main_new);
        Button btnCreate = (Button) findViewById(R.id.btnCreate);
        RelativeLayout btnEditVideo = (RelativeLayout) findViewById(R.id.btnEditVideo);
        RelativeLayout btnSlideShow = (RelativeLayout) findViewById(R.id.btnSlideShow);
        LinearLayout btnPremium = (LinearLayout) findViewById(R.id.btnPremium);
        LinearLayout btnShare = (LinearLayout) findViewById(R.id.btnShare);
        LinearLayout btnRating = (LinearLayout) findViewById(R.id.btnRating);
        LinearLayout btnSupport = (LinearLayout) findViewById(R.id.btnSupport);

        moreDraftButton = (TextView) findViewById(R.id.btnMoreDraft);

        draftsList = (RecyclerView) findViewById(R.id.listAllDrafts);
        draftsList.setHasFixedSize(true);
        // Nested scrolling is turned off so the enclosing scrolling layout handles scroll, instead
        // of this horizontal list taking it.
        draftsList.setNestedScrollingEnabled(false);

        emptyDraftView = (LinearLayout) findViewById(R.id.emptyDraftView);

        adPager = (ViewPager) findViewById(R.id.pagerAdvertise);
        // Turning off child clipping lets neighbouring promo pages draw past the pager's bounds.
        adPager.setClipChildren(false);
        adIndicator = (CirclePageIndicator) findViewById(R.id.advertiseIndicator);
        adList = (RecyclerView) findViewById(R.id.listAllAd);
        adList.setHasFixedSize(true);
        adList.setNestedScrollingEnabled(false);

        moreAppButton = (ImageView) findViewById(R.id.btnMoreApp);
        settingButton = (ImageView) findViewById(R.id.btnSetting);
        buttonsLayout = (RelativeLayout) findViewById(R.id.layBtns);
        advertisePagerLayout = (RelativeLayout) findViewById(R.id.layAdvertisePager);
        appTitleText = (TextView) findViewById(R.id.txtAppTitle);
        bannerAd = (AdView) findViewById(R.id.adView);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // The layout must give the toolbar a TransitionDrawable background, otherwise this cast
        // throws and onCreate fails.
        toolbarTransition = (TransitionDrawable) toolbar.getBackground();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int lastOffset = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar counts as collapsed only when the offset's magnitude equals the full
                // scroll range. With a range of 300, an offset of -300 takes this branch, while
                // -299 takes the expanded branch.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {

                    if (!appBarCollapsed) {//execute this part only when app bar is collapsed

                        try {

                            buttonsLayout.setVisibility(View.VISIBLE);
                            // Premium sessions swap in a static gradient background instead of
                            // running the transition.
                            if (SessionManager.getInstance().isPremium()) {
                                // setBackground exists only from API 16, so older devices use
                                // setBackgroundDrawable.
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    toolbar.setBackgroundDrawable(ContextCompat.getDrawable(SlideShowMainActivity.this, R.drawable.app_gradient_square));
                                } else {
                                    toolbar.setBackground(ContextCompat.getDrawable(SlideShowMainActivity.this, R.drawable.app_gradient_square));
                                }
                            } else {
                                if (toolbarTransition!=null)
                                toolbarTransition.startTransition(500);
                            }
                            appTitleText.setVisibility(View.VISIBLE);

                            //stop slideShow
                            if (handler != null && slideRunnable != null)
                                handler.removeCallbacks(slideRunnable);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // Set after the try block, so the state still flips if a view update
                        // throws and this block is not rerun on every later offset.
                        appBarCollapsed = true;//mark app bar state(collapsed)
                    }

                } else {
                    //start slideShow also
                    if (appBarCollapsed) {

                        if (toolbarTransition != null){
                            toolbarTransition.reverseTransition(500);
                        }

                        appTitleText.setVisibility(View.GONE);

                        if (handler != null && slideRunnable != null) {
                            // Removing first keeps a single pending tick. Without it, repeated
                            // expands would stack runnables and advance the pager faster.
                            handler.removeCallbacks(slideRunnable);
                            handler.postDelayed(slideRunnable, 5000);
                        }

                        appBarCollapsed = false;
                    }
                }
            }
        });

        // ads
        if (!SessionManager.getInstance().isPremium()) {
            adHelper.loadBannerAd(bannerAd);

            if (!SessionManager.getInstance().isPremium()) {
                // The interstitial exists only for non-premium sessions. Otherwise it stays null,
                // which loadInterstitialAd and onClick check for.
                interstitialAd = new InterstitialAd(SlideShowMainActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
                loadInterstitialAd();
                interstitialAd.setAdListener(new AdListener() {
                    // After the ad is dismissed, the next ad is requested and the video editor
                    // opens. This completes the btnEditVideo path that returned after show().
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        openVideoEditor();
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        }
        //end ads

        loadAdvertise();

        // The adapter shares draftItems. DraftLoadTask refills that list in place and notifies the
        // adapter.
        draftAdapter = new DraftAdapter(SlideShowMainActivity.this, draftItems, 1);
        // Tapping a draft opens FullScreenActivity with its path under "img_path".
        draftAdapter.itemListener = new ItemClickListener2() {
            @Override
            public void onItemClick(int position, String path) {
                Intent intent = new Intent(SlideShowMainActivity.this, FullScreenActivity.class);
                intent.putExtra("img_path",path);
                startActivity(intent);
            }

            @Override
            public void onItemClick(View v, int position) {

            }

            // Recomputes visibility from draftItems. A non-empty list shows the list and the
            // "more" button and refreshes the adapter, while an empty list shows the placeholder
            // view.
            @Override
            public void onItemChecked(int position, Boolean isChecked) {

                if (draftItems != null && draftItems.size() > 0) {
                    draftsList.setVisibility(View.VISIBLE);
                    moreDraftButton.setVisibility(View.VISIBLE);
                    emptyDraftView.setVisibility(View.GONE);

                    if (draftAdapter != null)
                        draftAdapter.notifyDataSetChanged();

                    return;
                }

                draftsList.setVisibility(View.GONE);
                moreDraftButton.setVisibility(View.GONE);
                emptyDraftView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemClick(int position, Object object) {

            }
        };
        draftsList.setAdapter(draftAdapter);

        moreDraftButton.setOnClickListener(this);

        moreAppButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        btnSupport.setOnClickListener(this);
        btnPremium.setOnClickListener(this);
        btnRating.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSlideShow.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        btnEditVideo.setOnClickListener(this);

        try {
            // Pulses the more-apps icon forever (repeat -1) at 700 ms per cycle. It is wrapped so
            // an animation failure does not abort onCreate.
            YoYo.with(Techniques.Pulse)
                    .duration(700)
                    .repeat(-1)
                    .playOn(moreAppButton);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Premium is checked again on each resume, so the ad views hide once the session
            // reports premium.
            if (SessionManager.getInstance().isPremium()) {
                hideAds();
            }

            // The loop is restarted only while the bar is expanded. When collapsed, the offset
            // listener restarts it on expand.
            if (!appBarCollapsed) {
                //start slideShow also
                if (handler != null && slideRunnable != null) {
                    handler.removeCallbacks(slideRunnable);
                    handler.postDelayed(slideRunnable, 5000);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Drafts and both promo adapters are rebuilt on every resume.
        loadMyDrafts();
        loadAdvertise();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Pausing stops the slide loop, so the pager does not change pages while the screen is
            // not visible.
            if (SessionManager.getInstance().isPremium()) {
                hideAds();
            }

            //stop slideShow
            if (handler != null && slideRunnable != null)
                handler.removeCallbacks(slideRunnable);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Each case either starts BaseFragmentActivity with a new fragment under
        // "EXTRA_FRAGMENT_SIGNUP" or calls a helper. Ids not listed here do nothing.
        switch (v.getId()) {

            case R.id.btnCreate:
            case R.id.btnSlideShow:
                intent = new Intent(SlideShowMainActivity.this, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new EditImageFragment());
                startActivity(intent);
                break;

            // Premium sessions open the editor directly. A loaded interstitial is shown and the
            // editor opens from onAdClosed. Otherwise a new ad is requested for next time and the
            // editor opens at once, so the user is never kept waiting on an ad.
            case R.id.btnEditVideo:
                if (SessionManager.getInstance().isPremium()) {
                    openVideoEditor();
                    return;
                }

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    return;
                }

                loadInterstitialAd();
                openVideoEditor();
                break;

            case R.id.btnMoreApp:
                intent = new Intent(SlideShowMainActivity.this, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new RecommendedAppsFragment());
                startActivity(intent);
                break;

            case R.id.btnSetting:
                intent = new Intent(SlideShowMainActivity.this, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new SettingsFragment());
                startActivity(intent);
                break;

            case R.id.btnSupport:
                // Opens an email to support with the app name in the subject, an empty body and a
                // rating of 0.
                AppUtils.sendEmail(SlideShowMainActivity.this, "support@company.example", getString(R.string.app_name) + " Support", "", 0f);
                break;

            case R.id.btnShare:
                AppUtils.shareText(this, "", "Share Application", "Share with..");
                break;

            case R.id.btnRating:
                showFeedbackDialog();
                break;

            case R.id.btnPremium:
                intent = new Intent(SlideShowMainActivity.this, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PurchaseFragment());
                startActivity(intent);
                break;

            case R.id.btnMoreDraft:
                intent = new Intent(SlideShowMainActivity.this, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new MyDraftsFragment());
                startActivity(intent);
                break;
        }
    }

    /**
     * The more-apps icon becomes INVISIBLE rather than GONE, so it keeps its space in the toolbar.
     */
    private void hideAds() {
        bannerAd.setVisibility(View.GONE);
        advertisePagerLayout.setVisibility(View.GONE);
        moreAppButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the promo pager from cached promos, only when the session is not premium and
     * AdConfig.adsEnabled is false. It always builds the horizontal promo list with three
     * placeholder links with ids -1, -2 and -3 in front. For example, two cached promos give the
     * list five entries in the order -1, -2, -3, then the two promos.
     */
    private void loadAdvertise() {
        ArrayList<PromoLink> links = new ArrayList<>();

        if (!SessionManager.getInstance().isPremium()) {
            if (!AdConfig.adsEnabled) {

                // load advertise
                links = new ArrayList(advertiseSource.getCachedAdvertises());

                if (links.size() > 0) {

                    advertisePagerLayout.setVisibility(View.VISIBLE);
                    AdPagerAdapter pagerAdapter = new AdPagerAdapter(SlideShowMainActivity.this, links, imageLoader);
                    adPager.setAdapter(pagerAdapter);

                    new StringBuilder("Total count : ").append(adPager.getChildCount());

                    try {

                        if (!SessionManager.getInstance().isPremium()) {
                            //setup slide show panel on images ads
                            if (handler == null || slideRunnable == null) {

                                slideRunnable = new Runnable() {
                                    public void run() {

                                        // The next page wraps to 0 after the last one. With 3
                                        // pages, the ticks go 1, 2, 0, so each page stays up for
                                        // one interval.
                                        if (adPager.getCurrentItem() + 1 >= adPager.getAdapter().getCount()) {
                                            pagerPosition = 0;
                                        } else
                                            pagerPosition = adPager.getCurrentItem() + 1;

                                        adPager.setCurrentItem(pagerPosition, true);
                                        // The runnable reposts itself every 5000 ms, so the loop
                                        // runs until removeCallbacks is called in onPause or on
                                        // collapse.
                                        handler.postDelayed(this, 5000);
                                    }
                                };

                                if (autoSlideStarted == 0) {
                                    handler.postDelayed(slideRunnable, 5000);
                                    autoSlideStarted = 1;
                                }
                            }

                        } else {
                            hideAds();
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }


                    // The indicator is bound after setAdapter, so it reads the page count of the
                    // new adapter.
                    adIndicator.setViewPager(adPager);
                    adIndicator.setStrokeColor(ContextCompat.getColor(SlideShowMainActivity.this,R.color.color_app_divider));
                    adIndicator.setFillColor(ContextCompat.getColor(SlideShowMainActivity.this,R.color.colorAccent));


                } else {
                    // With no cached promos, the pager area is hidden while the placeholder list
                    // below is still built.
                    advertisePagerLayout.setVisibility(View.GONE);
                }
            }
        }

        // add dummy app
        PromoLink link = new PromoLink();
        link.setLinkId(-1);
        links.add(0, link);
        link = new PromoLink();
        link.setLinkId(-2);
        links.add(1, link);
        link = new PromoLink();
        link.setLinkId(-3);
        links.add(2, link);
        AdRecyclerAdapter listAdapter = new AdRecyclerAdapter(this, links, imageLoader, 1);
        // add dummy app end
        adList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adList.setAdapter(listAdapter);
    }

    @PermissionRequest(requestCode = 1)
    private void loadMyDrafts() {
        //Permission Request
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, permissions)) {

            LinearLayoutManager llm = new LinearLayoutManager(SlideShowMainActivity.this, LinearLayoutManager.HORIZONTAL, false);
            draftsList.setLayoutManager(llm);
            new DraftLoadTask().execute();

        } else {
            PermissionHelper.requestPermissions(SlideShowMainActivity.this, getString(R.string.storage_rationale), 1, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Permission Request callabck
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onBackPressed() {

        if (exitPending) {

            super.onBackPressed();
            System.exit(0);

        } else {
            int count = SessionManager.getInstance().preferences.getInt("feedback_counter_home", 0);

            SessionManager sessionManager = SessionManager.getInstance();
            // The incremented counter is committed at once, so the count carries over to later
            // sessions.
            sessionManager.editor.putInt("feedback_counter_home", count + 1);
            sessionManager.editor.commit();

            if (count%3 == 0) {

                if (!SessionManager.getInstance().hasGivenFeedback()) {

                    showFeedbackDialog();
                }

            } else {
                exitPending = true;
                Toast.makeText(this, "press back again to exit app !", Toast.LENGTH_SHORT).show();
                // Disarms exit after 2000 ms, so only a second press inside that window leaves the
                // app.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    private void showFeedbackDialog() {

        try {

            // A one-element array lets the anonymous listeners share the latest star value. The
            // rating listener writes it and the feedback listener reads it.
            final float[] rating = {0};

            RatingDialog.Builder builder = new RatingDialog.Builder(SlideShowMainActivity.this);

            builder.iconDrawable = ContextCompat.getDrawable(SlideShowMainActivity.this, R.drawable.app_logo_with_shadow);
            builder.ratingStepSize = 4;
            builder.title = "How was your experience with us?";
            builder.titleColor = R.color.black;
            builder.laterText = "Not Now";
            builder.neverText = "Never";
            builder.primaryColor = R.color.colorPrimary;
            builder.secondaryColor = R.color.grey_500;
            builder.textColor = R.color.black;
            builder.feedbackTitle = "Submit Feedback";
            builder.feedbackHint = "Tell us where we can improve";
            builder.submitText = "Submit";
            builder.cancelText = "Cancel";
            builder.accentColor = R.color.colorPrimary;
            builder.storeUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
            builder.submitListener = new RatingDialog.Builder.SubmitListener() {
                @Override
                public void onSubmit(RatingDialog ratingDialog) {

                    // Submitting opens the store listing and marks feedback as given, which stops
                    // the back-press prompt in onBackPressed.
                    AppUtils.openPlayStore(SlideShowMainActivity.this, getPackageName());
                    SessionManager.getInstance().setFeedbackGiven(true);

                    // dismiss dialog
                    ratingDialog.dismiss();

                }
            };

            builder.cancelListener = new RatingDialog.Builder.CancelListener() {
                @Override
                public void onCancel(RatingDialog ratingDialog) {
                    // Cancelling only dismisses the dialog. Feedback is not marked as given, so
                    // the back-press prompt can appear again.
                    ratingDialog.dismiss();
                }
            };
            builder.ratingListener = new RatingDialog.Builder.RatingListener() {
                @Override
                public void onRatingChanged(float value) {

                    rating[0] = value;
                    new StringBuilder("RatingChanged :").append(rating);
                }
            };

            builder.feedbackListener = new RatingDialog.Builder.FeedbackListener() {
                @Override
                public void onFeedbackSubmitted(String feedback) {

                    new StringBuilder("Rating Given by user :").append(rating[0]);

                    // Emails the typed feedback together with the last recorded rating, then marks
                    // feedback as given.
                    AppUtils.sendEmail(SlideShowMainActivity.this,"support@company.example","FeedBack "+"("+getString(R.string.app_name) +")",feedback,rating[0]);
                    SessionManager.getInstance().setFeedbackGiven(true);
                }
            };

            // ratingDialog builder
            RatingDialog ratingDialog = new RatingDialog(builder.context,builder);
            ratingDialog.show();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void loadInterstitialAd() {

        // Does nothing for premium sessions, where interstitialAd is never created.
        if (interstitialAd != null)
            interstitialAd.loadAd(adHelper.createAdRequest());
    }

    void openVideoEditor() {

        Intent intent = new Intent(SlideShowMainActivity.this, BaseFragmentActivity.class);
        // The same launch path as the other fragment screens, with VideoEditFragment under
        // "EXTRA_FRAGMENT_SIGNUP".
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new VideoEditFragment());
        startActivity(intent);
    }

    /**
     * Lists saved videos in the background and refills draftItems with them on the main thread.
     */
    final class DraftLoadTask extends AsyncTask{

        @Override
        protected void onPostExecute(Object object) {
            // The cast holds because doInBackground always returns an ArrayList of AudioTrack.
            ArrayList<AudioTrack> muzicItems = (ArrayList<AudioTrack>) object;
            super.onPostExecute(muzicItems);

            // The list is shown first, and the branch below may switch to the empty placeholder
            // once the result size is known.
            draftsList.setVisibility(View.VISIBLE);
            moreDraftButton.setVisibility(View.VISIBLE);
            emptyDraftView.setVisibility(View.GONE);

            // draftItems persists across resumes: it is emptied first, so drafts whose files were
            // removed leave the list and it holds the files that are in the folder now.
            draftItems.clear();
            // Notifying right after clear keeps the adapter from holding positions of removed rows
            // before the per-item inserts below.
            if (draftAdapter != null)
                draftAdapter.notifyDataSetChanged();

            if (muzicItems != null && muzicItems.size() > 0) {

                ArrayList<AudioTrack> uniqueMuzicItems = new ArrayList<>();
                // The snapshot is taken after the clear, so it starts empty and is not updated as
                // items are appended. Each entry of muzicItems is therefore appended in scan
                // order.
                uniqueMuzicItems.addAll(draftItems);

                new StringBuilder("getUniqueAudio size: ").append(draftItems.size());

                for (AudioTrack musicFile : muzicItems) {
                    String name = musicFile.getUrl();

                    boolean found = false;

                    for (AudioTrack uniqueMusicFile : uniqueMuzicItems) {

                        if (uniqueMusicFile != null) {
                            // A null entry in the snapshot is skipped, and matching compares URLs
                            // only.
                            if (uniqueMusicFile.getUrl().equals(name)) {
                                found = true;
                            }
                        }
                    }

                    if (!found) {
                        new StringBuilder("getUniqueAudio: ").append(musicFile).append(" is new");
                        draftItems.add(musicFile);
                        // Each append is reported as a single insert at the new last index. For
                        // example, three files give inserts at 0, 1 and 2.
                        if (draftAdapter != null)
                            draftAdapter.notifyItemInserted(draftItems.size() - 1);
                    }
                }

                draftsList.setVisibility(View.VISIBLE);
                moreDraftButton.setVisibility(View.VISIBLE);
                emptyDraftView.setVisibility(View.GONE);

            } else {

                // No saved videos, or a null result, shows the empty placeholder and hides the
                // list and its "more" button.
                draftsList.setVisibility(View.GONE);
                moreDraftButton.setVisibility(View.GONE);
                emptyDraftView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            ArrayList<AudioTrack> muzicItems = new ArrayList<>();
            String file = FileUtils.getOrCreateDir(BusinessCardApplication.videoDir);
            ArrayList<String> savedVideoList = new ArrayList<>();
            FileUtils.listFilesRecursive(file, savedVideoList);

            new StringBuilder("loadMyDrafts: savedVideoList:").append(savedVideoList.size());

            for(String url: savedVideoList){

                AudioTrack audioTrack = new AudioTrack();
                audioTrack.setUrl(url);

                // Each file's duration is read from the media itself, so this task takes longer as
                // the folder holds more files.
                long duration = FileUtils.getMediaDurationFromFile(SlideShowMainActivity.this, AudioUtils.toFile(url));
                // The raw duration value is stored as the id, and its formatted text is stored
                // separately for display.
                audioTrack.setId(duration);
                audioTrack.setDuration(AudioUtils.formatDuration(duration));
                muzicItems.add(audioTrack);
            }

            return muzicItems;
        }


    }

}
