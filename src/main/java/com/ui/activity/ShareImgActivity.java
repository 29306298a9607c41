/*
 * Shows a just-saved slideshow video or GIF with its duration, file size and path, and offers
 * sharing, full-screen viewing and follow-up edits (GIF, trim, compress). A button click records
 * the chosen action in videoOpt and goes through showAdThenEdit, which may show an interstitial ad
 * first; the action then runs from runSelectedOption, either right away or from the ad's close
 * callback. Edits open other activities for a result, and onActivityResult swaps in the new file
 * path and calls loadImage again to refresh the preview. onResume counts visits to offer a rating
 * dialog and fills the cached promo list unless the session is ad-free.
 */
package com.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.slideshowmaker.videoeditor.R;
import com.ui.videotrimmer.TrimmerActivity;
import com.ui.view.AspectRatioImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.AdRecyclerAdapter;
import unnamed.AdvertiseCacheReader;
import unnamed.AppUtils;
import unnamed.AudioUtils;
import unnamed.ConsentHelper;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.ImageLoadListener;
import unnamed.LoadException;
import unnamed.LoadPriority;
import unnamed.RatingDialog;
import unnamed.SessionManager;
import unnamed.UriUtils;
import unnamed.VideoConfig;
import unnamed.VideoToolsFragment;

public class ShareImgActivity extends AppCompatActivity implements View.OnClickListener {
    static String TAG = "ShareImgActivity";
    private int orientation;
    /**
     * Path of the media being shown: it comes from the "img_path" extra and is replaced by the
     * result paths of the tool and trim screens, so every later share, edit or full-screen view
     * works on the latest file.
     */
    private String imagePath=null;
    private TextView loadingView;
    /**
     * Comes from the "video_duration" extra and is passed unchanged to the tool screen; a trimmed
     * result does not update it.
     */
    private long videoDuration=0;

    private AspectRatioImageView imageView;
    TextView filePathView;
    TextView fileInfoView;
    private ImageLoader imageLoader;
    private RecyclerView adRecyclerView;
    private LinearLayout adLayout;
    /**
     * Reads the promotions already cached on the device; onResume builds the promo list from it.
     */
    private AdvertiseCacheReader promoHelper;
    // 1 = gif, 2 = trim, 3 = compress, 4 = home
    private int videoOpt;

    private AdManager adRequestHelper;
    /**
     * Stays null when the session is ad-free, because onCreate only builds it otherwise;
     * loadInterstitialAd and showAdThenEdit check for that.
     */
    private InterstitialAd interstitialAd;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        imageLoader = new GlideImageLoader(getApplicationContext());


        // The consent prompt only matters for ad-serving sessions, so ad-free users skip both the
        // consent load and the prompt.
        ConsentHelper consentHelper = new ConsentHelper(this);
        if (!SessionManager.getInstance().isAdFree()) {
            consentHelper.loadConsentInfo();
            consentHelper.showConsentIfNeeded();
        }

        promoHelper = new AdvertiseCacheReader(this);

        setContentView(R.layout.activity_share_new);

        filePathView = (TextView) findViewById(R.id.valueFilePath);
        fileInfoView = (TextView) findViewById(R.id.valueFileInfo);
        filePathView.setVisibility(View.GONE);
        fileInfoView.setVisibility(View.GONE);
        CardView btnShare = (CardView) findViewById(R.id.btnShare);
        CardView btnCompress = (CardView) findViewById(R.id.btnCompress);
        CardView btnTrim = (CardView) findViewById(R.id.btnTrim);
        CardView btnGif = (CardView) findViewById(R.id.btnGif);
        loadingView = (TextView) findViewById(R.id.txtLoading);
        imageView = (AspectRatioImageView) findViewById(R.id.imageViewTest);

        /**
         *  Initialize Toolbar
         */

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.action_share);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        setSupportActionBar(toolbar);

        getSupportActionBar();

        adLayout = (LinearLayout) findViewById(R.id.layAdvertise);
        adRecyclerView = (RecyclerView) findViewById(R.id.listAllAd);



        adRequestHelper = new AdManager(ShareImgActivity.this);
        // The "orientation" extra read here is overwritten a few lines below from the configured
        // ratio, so only the ratio decides the value later sent to the full-screen screen.
        Intent i = getIntent();
        if (i != null) {

            imagePath = i.getStringExtra("img_path");
            orientation = i.getIntExtra("orientation", 1);
            videoDuration =i.getLongExtra("video_duration",0);
        }

        StringBuilder b = new StringBuilder();
        b.append("IMG_PATH: ").append(imagePath);

        float x = VideoConfig.getInstance().getRatio().x;
        float y = VideoConfig.getInstance().getRatio().y;

        // A ratio whose x is not larger than y (portrait or square) picks AdConfig.requestCounter,
        // and a wider one picks AdConfig.retryCount.
        orientation = ((x - y) <= 0) ? AdConfig.requestCounter : AdConfig.retryCount;
        int orientationRequest = AdConfig.requestCounter;


        // The preview takes height/width from the configured ratio only when neither side is 1.
        // For example, 16:9 gives 9/16 = 0.5625. A ratio such as 1:1, or any ratio with a side
        // equal to 1, falls back to a square preview.
        if (x != 1 && y != 1) {
            imageView.setAspectRatio(y / x);
        } else {
            imageView.setAspectRatio(1);
        }
        // Must run after the views and the aspect ratio are set, because loadImage writes into the
        // info, path and loading views.
        loadImage();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adRecyclerView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(adRecyclerView, false);

        AdView adView = (AdView) findViewById(R.id.adView);
        adRequestHelper.loadBannerAd(adView);


        // The interstitial is created, loaded and wired only for non-ad-free sessions. Its close
        // callback is what finally runs the chosen action when showAdThenEdit has displayed it.
        if(! SessionManager.getInstance().isAdFree()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
            loadInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    // A new ad is requested before running the action, so the next button press
                    // can show a ready ad again.
                    loadInterstitialAd();
                    // videoOpt was set before the ad was shown, so this runs the action the user
                    // picked.
                    runSelectedOption();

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
        /*
        *
        * Add listener to the buttons
        *
        * */
        btnGif.setOnClickListener(this);
        btnTrim.setOnClickListener(this);
        btnCompress.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // A GIF cannot be turned into a GIF or trimmed, so those two buttons are hidden for a
        // "gif" extension and shown for any other.
        final String ext = AudioUtils.getExtension(imagePath);
        switch (ext){
            case "gif":
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                break;

            default:
                btnGif.setVisibility(View.VISIBLE);
                btnTrim.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * Fills the info line, the path line and the preview for imagePath. It is called from onCreate
     * and again after each edit result that changes the path. A null path shows a placeholder
     * drawable instead.
     */
    private void loadImage() {
        try {
            if (imagePath != null ) {
                try {
                    StringBuilder info = new StringBuilder();
                    // The info text is built as duration, then " (size)" when the file exists. For
                    // example, a 65-second, 2 MB file gives the formatted duration followed by the
                    // formatted size in brackets. With no duration but an existing file, the text
                    // starts with " (". If neither is available the info view is hidden.
                    long duration = FileUtils.getMediaDurationFromUri(this, Uri.parse(imagePath));
                    if (duration > 0) {
                        info.append(AudioUtils.formatDuration(duration));
                    }

                    final File file = AudioUtils.toFile(imagePath);
                    if (file.exists()) {
                        final String fileSize = FileUtils.formatFileSize(file.length());
                        info.append(" (").append(fileSize).append(")");
                    }

                    if (info.toString().length() > 0) {
                        fileInfoView.setVisibility(View.VISIBLE);
                        fileInfoView.setText(info.toString());
                    } else {
                        fileInfoView.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {e.printStackTrace();}
                filePathView.setVisibility(View.VISIBLE);
                filePathView.setText("Path: " + imagePath);

                // width of the loaded image is fixed, height follows the selected aspect ratio
                final int iw = 200;
                // The height is 200 scaled by x/y of the configured ratio. For example, 16:9 gives
                // 200 * 16 / 9 = 355 (truncated), and 1:1 gives 200.
                final int ih = (int) (200 * (VideoConfig.getInstance().getRatio().x / VideoConfig.getInstance().getRatio().y));

                // The loading label is shown before the request, and each listener callback hides
                // it again, whether the load succeeds or fails.
                loadingView.setVisibility(View.VISIBLE);
                imageLoader.loadPathResized(imageView, UriUtils.toFileUri(imagePath), new ImageLoadListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable LoadException e) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                }, iw, ih, LoadPriority.HIGH);
            }
            else
            {
                loadingView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.app_img_loader);
            }

        }
        catch (Throwable e) {
            loadingView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /*Count the visits to this screen*/
        int feedbackCounter = SessionManager.getInstance().preferences.getInt("feedback_counter_share", 0);
        SessionManager.getInstance().editor.putInt("feedback_counter_share", feedbackCounter + 1);
        SessionManager.getInstance().editor.commit();
        /* Offer the feedback popup on every third visit */
        if ((feedbackCounter % 3 == 0) && (!SessionManager.getInstance().hasGivenFeedback())) {
            Handler handler = new Handler();
            // The dialog is posted one second after the screen resumes. Any error while building
            // or showing it is caught and printed, so it cannot crash the screen.
            handler.postDelayed(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void run() {
                    try {
                        // A one-element array lets the rating listener store the last rating where
                        // the feedback listener can read it, since anonymous classes can only
                        // capture effectively final locals.
                        final float[] ratingGiven = {0};
                        RatingDialog.Builder builder = new RatingDialog.Builder(ShareImgActivity.this);
                        builder.iconDrawable = ContextCompat.getDrawable(ShareImgActivity.this, R.drawable.app_logo_with_shadow);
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
                        builder.storeUrl = "http://play.google.com/store/apps/details?id=" + ShareImgActivity.this.getPackageName();
                        builder.submitListener = new RatingDialog.Builder.SubmitListener() {
                            @Override
                            public final void onSubmit(RatingDialog dialog) {
                                AppUtils.openAppStore(ShareImgActivity.this, ShareImgActivity.this.getPackageName());
                                // Marking feedback as given here and on feedback submission stops
                                // the dialog from being offered on later visits.
                                SessionManager.getInstance().setFeedbackGiven(true);
                                dialog.dismiss();
                            }
                        };
                        builder.ratingListener = new RatingDialog.Builder.RatingListener() {
                            @Override
                            public final void onRatingChanged(float rating) {
                                ratingGiven[0] = rating;
                                new StringBuilder("RatingChanged :").append(ratingGiven);
                            }
                        };
                        builder.feedbackListener = new RatingDialog.Builder.FeedbackListener() {
                            @Override
                            public final void onFeedbackSubmitted(String val) {
                                // Sends the typed feedback by email together with the last rating
                                // the user chose, read from ratingGiven.
                                AppUtils.sendFeedbackEmail(ShareImgActivity.this, "feedback@videoapp.example", "FeedBack (" + ShareImgActivity.this.getString(R.string.app_name) + ")", val, ratingGiven[0]);
                                SessionManager.getInstance().setFeedbackGiven(true);
                            }
                        };
                        RatingDialog dialog = new RatingDialog(builder.context, builder);
                        dialog.show();
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        }


        // Cached promos are shuffled so their order varies per visit, and the adapter receives the
        // shared image loader. The early return leaves the promo layout visible. An empty cache,
        // or an ad-free session, hides the whole layout instead.
        if(! SessionManager.getInstance().isAdFree()) {
            if (this.promoHelper == null) {
                this.promoHelper = new AdvertiseCacheReader(this);
            }
            ArrayList cachedPromos = new ArrayList(this.promoHelper.getCachedAdvertises());

            if (cachedPromos.size() > 0) {

                Collections.shuffle(cachedPromos);
                AdRecyclerAdapter allAdAdapter = new AdRecyclerAdapter(this, cachedPromos, imageLoader, 3);
                adRecyclerView.setAdapter(allAdAdapter);
                return;
            }
            adLayout.setVisibility(View.GONE);
        }
        else
        {
            adLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // The three edit buttons only proceed when isValidVideo accepts imagePath. Each one
        // records its code in videoOpt before showAdThenEdit, because that value is read only when
        // the action actually runs.
        switch (v.getId()) {
            case R.id.btnGif:
                if (isValidVideo(imagePath)) {
                    videoOpt = 1;
                    showAdThenEdit();
                }
                break;
            case R.id.btnTrim:
                if (isValidVideo(imagePath)) {
                    videoOpt = 2;
                    showAdThenEdit();
                }

                break;
            case R.id.btnCompress:
                if (isValidVideo(imagePath)) {
                    videoOpt = 3;
                    showAdThenEdit();
                }
                break;

            case R.id.btnShare:
                // Sharing needs no ad or validation and passes imagePath as a file URI with an
                // empty text.
                AppUtils.shareFile(ShareImgActivity.this, UriUtils.toFileUri(imagePath), "");
                break;

            case R.id.btnRateUs:
                AppUtils.openAppStore(ShareImgActivity.this, getPackageName());
                break;
            case R.id.imageViewTest:
                // Opens the full-screen viewer with the current path and the orientation value
                // worked out in onCreate.
                Intent cameraIntent = new Intent(this, FullScreenActivity.class);
                cameraIntent.putExtra("orientation", orientation);
                cameraIntent.putExtra("img_path", imagePath);
                startActivity(cameraIntent);
                break;

            default:
                break;
        }

    }

    /*
    Toolbar menu( Home , Back button )
    */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    /**
     * The Up arrow closes the screen. The home item goes through the same ad gate as the edit
     * buttons, using videoOpt 4, before returning to the main screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_home:
                videoOpt = 4;
                showAdThenEdit();
                break;
        }

        // Both handled items still fall through to the superclass, which receives the same item.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // Request code 323 is used for the tool screen (compress, or GIF of a short video), 888
        // for the trim done before a GIF, and 777 for a plain trim.
        switch (requestCode){
            case 323: // video tool result
                // The preview is refreshed only on RESULT_OK with a non-empty "img_path" extra.
                // Otherwise the previous file stays shown.
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("img_path")) {
                        String resultPath = data.getStringExtra("img_path");
                        if (resultPath != null && resultPath.length() > 0) {

                            imagePath = resultPath;
                            loadImage();
                        }
                    }
                }
                break;

            case 888: // trimmed video for gif
                if (resultCode == RESULT_OK) {
                    // The trimmed clip goes back into performVideoEdit, where videoOpt is still 1,
                    // so it takes the GIF branch again. A clip of 30 seconds or less, as duration
                    // milliseconds / 1000, goes straight to the tool screen.
                    String trimVideoPath = data.getStringExtra("selected_trim_video");

                    long gifDuration = 0;
                    long fileLengthInKb = 0;
                    boolean isFileExist = false;

                    File file = new File(trimVideoPath);

                    gifDuration = FileUtils.getMediaDurationFromFile(this, file) / 1000L;

                    if (file.exists()) {
                        isFileExist = true;
                    }

                    long lengthInBytes = file.length();
                    fileLengthInKb = lengthInBytes / (1024);


                    StringBuilder s = new StringBuilder();

                    s.append("RQ_CODE_TRIM_GIF_RESULT is ")
                            .append(trimVideoPath)
                            .append("\nisFileExist : ").append(isFileExist)
                            .append("\nlengthInBytes : ").append(lengthInBytes)
                            .append("\ndurationInSec is ").append(gifDuration)
                            .append("\nsize(kb) : ").append(fileLengthInKb);


                    if (trimVideoPath != null && trimVideoPath.length() > 0) {
                        StringBuilder s1 = new StringBuilder();
                        s1.append("RQ_CODE_TRIM_GIF_RESULT is ")
                                .append(trimVideoPath)
                                .append("\tisFileExist : ").append(isFileExist);
                        performVideoEdit(trimVideoPath);
                    }
                }
                break;

            case 777: // trimmed video
                if (resultCode == RESULT_OK) {
                    String trimVideoPath = data.getStringExtra("selected_trim_video");
                    final String videoPath = data.getStringExtra("selected_video");

                    long durationInSec = 0;
                    long fileLengthInKb = 0;
                    boolean isFileExist = false;

                    // Only when both the trimmed and the source paths are non-empty does the
                    // trimmed file replace imagePath and get previewed.
                    if (trimVideoPath != null && trimVideoPath.length() > 0 && videoPath != null && videoPath.length() > 0) {

                        File file = new File(trimVideoPath);

                        durationInSec = FileUtils.getMediaDurationFromFile(this, file) / 1000L;

                        if (file.exists()) {
                            isFileExist = true;
                        }

                        long lengthInBytes = file.length();
                        fileLengthInKb = lengthInBytes / (1024);

                        StringBuilder s = new StringBuilder();

                        s.append("RQ_CODE_TRIM_VIDEO_RESULT is ")
                                .append(trimVideoPath)
                                .append("\nisFileExist : ").append(isFileExist)
                                .append("\nlengthInBytes : ").append(lengthInBytes)
                                .append("\nduration is ").append(durationInSec)
                                .append("\nsize(kb) : ").append(fileLengthInKb);

                        imagePath = trimVideoPath;

                        loadImage();
                    }
                }
                break;
        }


    }

    /**
     * Checks, in order, that the path is present and that it is an MP4. Each failure shows its own
     * snackbar message and returns false, so the caller leaves videoOpt unchanged and shows no ad.
     */
    private boolean isValidVideo(String path) {
        if (path == null || path.isEmpty()) {
            Snackbar.make(imageView, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (!FileUtils.isMp4File(path)) {
            Snackbar.make(imageView, R.string.err_edit_video_mp4, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }



    /**
     * Starts the edit selected by videoOpt on the given path, opening either the tool screen for
     * result 323 or the trimmer for 777 or 888. Codes other than 1, 2 and 3 do nothing.
     */
    private void performVideoEdit(String videoPath) {
        StringBuilder b = new StringBuilder();
        b.append("performVideoEdit: ").append(videoPath).append("\nIs Media File Exist ? ").append(new File(videoPath).exists());
        switch (videoOpt) {
            case 3: // compress
                // The tool screen learns the operation and file from the bundle: video_opt, the
                // path, the original duration and an is_from_share flag. The fragment to host is
                // passed as a separate extra.
                Intent toolIntent = new Intent(ShareImgActivity.this, BaseFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_opt", videoOpt);
                bundle.putString("img_path", videoPath);
                bundle.putLong("video_duration", videoDuration);
                bundle.putBoolean("is_from_share", true);
                toolIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", new VideoToolsFragment());
                toolIntent.putExtra("bundle", bundle);
                startActivityForResult(toolIntent, 323);
                break;
            case 1: // gif

                long videoSize = 0;

                File videoFile = AudioUtils.toFile(videoPath);
                // The duration in whole seconds uses integer division. For example, 30999 ms gives
                // 30, which is not over 30 and goes straight to the tool screen, while 45000 ms
                // gives 45 and opens the trimmer first, capped at 29 seconds and writing to the
                // temporary GIF path.
                videoSize = FileUtils.getMediaDurationFromFile(this, videoFile) / 1000L;
                // videos longer than 30 seconds are trimmed before converting to gif
                if (videoSize > 30L) {
                    Intent i = new Intent(this, TrimmerActivity.class);
                    i.putExtra("selected_video", videoPath);
                    i.putExtra("selected_trim_video", VideoConfig.getTempGifVideoPath());
                    i.putExtra("max_trim_video_duration", 29);
                    i.putExtra("is_from_gif", true);
                    startActivityForResult(i, 888);
                } else {
                    Intent toolIntentGif = new Intent(ShareImgActivity.this, BaseFragmentActivity.class);
                    Bundle bundleGif = new Bundle();
                    bundleGif.putInt("video_opt", videoOpt);
                    bundleGif.putString("img_path", videoPath);
                    bundleGif.putLong("video_duration", videoDuration);
                    bundleGif.putBoolean("is_from_share", true);
                    toolIntentGif.putExtra("EXTRA_FRAGMENT_SIGNUP", new VideoToolsFragment());
                    toolIntentGif.putExtra("bundle", bundleGif);
                    startActivityForResult(toolIntentGif, 323);
                }
                break;

            case 2: // trim
                // A trim needs an existing file. A missing or empty path shows a toast and starts
                // nothing.
                if (videoPath == null || videoPath.isEmpty() || !AudioUtils.toFile(videoPath).exists()) {
                    Toast.makeText(this, getString(R.string.toast_cannot_retrieve_selected_video), Toast.LENGTH_SHORT).show();
                    return;
                }

                File file = AudioUtils.toFile(videoPath);
                long durationInSec = FileUtils.getMediaDurationFromFile(this, file) / 1000L;
                long size = file.length() / 1024;

                // Both limits must hold to refuse the trim. For example, 2 seconds and 8 KB is
                // refused with the "already trimmed" message, while 2 seconds and 50 KB still
                // opens the trimmer.
                if (durationInSec < 3L && size < 10L) {
                    Snackbar.make(imageView, R.string.err_edit_video_already_trimmed, Snackbar.LENGTH_LONG).show();
                    return;
                }

                Intent intent = new Intent(this, TrimmerActivity.class);
                intent.putExtra("selected_video", videoPath);
                intent.putExtra("selected_trim_video", VideoConfig.newTrimPath());
                // The full length in seconds is passed as the maximum trim duration, so the whole
                // clip can be kept, and the output goes to a new trim path.
                intent.putExtra("max_trim_video_duration", (long) durationInSec);
                startActivityForResult(intent, 777);

                break;

            default:
                break;
        }
    }

    /**
     * Asks for a fresh ad using the request built by the ad manager. It does nothing when no
     * interstitial exists, as in ad-free sessions.
     */
    final void loadInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd(this.adRequestHelper.createAdRequest());
        }
    }

    /**
     * Ad-free sessions run the action at once. When an ad is ready, only the ad is shown here, and
     * the action runs from its close callback. Otherwise a new ad is requested for next time and
     * the action runs without waiting.
     */
    private void showAdThenEdit() {
        if (SessionManager.getInstance().isAdFree()) {
            runSelectedOption();
        } else if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
            runSelectedOption();
        }

    }

    final void runSelectedOption() {
        // Code 3 falls through to 1 and 2, so compress, GIF and trim all reach performVideoEdit
        // with the current imagePath, which then tells them apart.
        switch (videoOpt) {
            case 3:

            case 1:
            case 2:
                performVideoEdit(imagePath);
                break;

            case 4:
                if (this != null) {
                    Intent homeIntent = new Intent(this, SlideShowMainActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the main screen in a fresh task, removing
                    // this screen and the rest of the back stack, and the showDialog extra of 1
                    // goes with it.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    homeIntent.putExtra("showDialog", 1);
                    startActivity(homeIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




}
