/*
 * Loads and shows ads for one activity and asks the user for ad consent. loadBannerAd,
 * loadNativeAd and requestConsent each stop early once SessionManager reports the pro purchase.
 * createAdRequest builds every request: it adds the non-personalized flag when the stored consent
 * says so, and it registers each entry of testDeviceIds as a test device. loadNativeAd first fills
 * the frame with a random cached house promo, whose views open its link through LinkClickListener,
 * then swaps in a network native ad if one loads. requestConsent is static and uses its own
 * activity argument, keeping the pending form in the shared consentForm field.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.slideshowmaker.videoeditor.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class AdManager {

    /**
     * Tells the caller that the user picked the ad-free choice in the consent form; requestConsent
     * accepts a null callback and then reports nothing.
     */
    public interface AdFreeCallback {
        void onAdFreeChosen();
    }

    /**
     * The stored activity is the context for consent lookups, layout inflation, resource strings
     * and opening promo links, so it must outlive any pending load.
     */
    public AdManager(Activity activity) {
        this.activity = activity;
        new StringBuilder("AdvertiseHandler: ").append(testDeviceIds.toString());
    }

    Activity activity;

    /**
     * Shared by every AdManager instance; createAdRequest reads it at build time, so an entry
     * added later only affects requests built after it.
     */
    public static ArrayList<String> testDeviceIds = new ArrayList<>();

    /**
     * loadNativeAd treats only the value 1 as the small layout; any other value, 2 and 3 included,
     * falls back to the default native layout.
     */
    public static int layoutSmall = 1;
    public static int layoutMedium = 2;
    public static int layoutLarge = 3;

    static {
        // Filled once when the class loads, so the list holds these sixteen entries before any
        // request is built, unless other code changes it.
        testDeviceIds.add("794FFAE8B0FDCE37B11FA39A2DFB8958");
        testDeviceIds.add("3EC79687DCC37A3826EEE3589F4EEF8B");
        testDeviceIds.add("D8616E5D824954B887665318AE63EE45");
        testDeviceIds.add("7C318CE900FB6502FEA8853303D85A18");
        testDeviceIds.add("ED8C2DCE7DDFF9E26AB404F277A99539");
        testDeviceIds.add("3A8FEC9BB97E5EF6806CCA2ADEEFCF48");
        testDeviceIds.add("26875A739E544899130F179D3CBD15FA");
        testDeviceIds.add("D95A6237B324DB5C20C61DDC3B4BE486");
        testDeviceIds.add("A7541596EDD712C7BCB8EC41DCC81F36");
        testDeviceIds.add("332B0256B2C3BD89CCD458D2BB627487");
        testDeviceIds.add("BC5C0E6BDB2B322E8595CB8E05E596C0");
        testDeviceIds.add("ACD8AE2D52CA98FCDAAB7AAE20CF7F8D");
        testDeviceIds.add("EA3174851A4914AA1A7F9363BB9AB738");
        testDeviceIds.add("E4E83242C3182507170343AC45097A1E");
        testDeviceIds.add("5A402EBB7BB4ECF960EFA1B6EB48ECDE");
        testDeviceIds.add("568074CF004CE7229C3C7A24775B8C20");
    }

    /**
     * Builds a fresh request on each call; the extras bundle is empty unless the consent check
     * below adds the flag.
     */
    public final AdRequest createAdRequest() {
        Bundle extras = new Bundle();
        // The consent lookup needs a live activity as its context; if the activity is not valid,
        // the check is skipped and no flag is sent.
        if (AppUtils.isActivityValid(activity)) {
            if (ConsentInformation.getInstance(activity)
                    .getConsentStatus()
                    .equals(ConsentStatus.NON_PERSONALIZED)) {
                // Under the ads SDK convention, npa set to 1 asks for non-personalized ads, which
                // matches the user's stored choice.
                extras.putString("npa", "1");
            }
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // Every id is added to each request, whether or not the current device matches it.
        for (String id : testDeviceIds) {
            builder.addTestDevice(id);
        }
        // The extras are attached through the AdMob adapter class even when the bundle is empty.
        return builder
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    /**
     * Banner Ad
     */

    public final void loadBannerAd(final AdView adView) {
        new StringBuilder("Has purchased pro? ").append(SessionManager.getInstance().isProPurchased());
        // Pro users get no request at all; the view's visibility is left as the layout set it.
        if (SessionManager.getInstance().isProPurchased()) {
            return;
        }

        AdRequest adRequest = createAdRequest();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Purchase state is checked again because the user may buy pro between the request
                // and this callback; in that case the banner is hidden instead of shown.
                if (!SessionManager.getInstance().isProPurchased()) {
                    adView.setVisibility(View.VISIBLE);
                    try {
                        // nextInt(8) returns 0 to 7, so effect is 1 to 8 and exactly one case
                        // runs; for example a draw of 4 gives 5, a Shake played twice for 700 ms.
                        int effect = new Random().nextInt(8) + 1;
                        switch (effect) {
                            case 1:
                                YoYo.with(Techniques.Flash)
                                        .duration(700)
                                        .repeat(1)
                                        .playOn(adView);
                                break;
                            case 2:
                                YoYo.with(Techniques.FadeIn)
                                        .duration(700)
                                        .repeat(2)
                                        .playOn(adView);
                                break;
                            case 3:
                                YoYo.with(Techniques.Landing)
                                        .duration(700)
                                        .repeat(1)
                                        .playOn(adView);
                                break;
                            case 4:
                                YoYo.with(Techniques.FlipInX)
                                        .duration(700)
                                        .repeat(1)
                                        .playOn(adView);
                                break;
                            case 5:
                                YoYo.with(Techniques.Shake)
                                        .duration(700)
                                        .repeat(2)
                                        .playOn(adView);
                                break;
                            case 6:
                                YoYo.with(Techniques.BounceIn)
                                        .duration(700)
                                        .repeat(2)
                                        .playOn(adView);
                                break;
                            case 7:
                                YoYo.with(Techniques.RubberBand)
                                        .duration(700)
                                        .repeat(2)
                                        .playOn(adView);
                                break;
                            case 8:
                                YoYo.with(Techniques.StandUp)
                                        .duration(700)
                                        .repeat(2)
                                        .playOn(adView);
                                break;
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        return;
    }


    /**
     * Native Ad
     */

    public final void loadNativeAd(final FrameLayout frameLayout, final ViewGroup adTagView, int nLayout) {
        // Pro users see neither the house promo nor a network ad, and the tag view is hidden so no
        // ad label stays on screen.
        if (SessionManager.getInstance().isProPurchased()) {
            adTagView.setVisibility(View.GONE);
            return;
        }

        // With no usable activity or no frame there is nowhere to inflate into, so nothing is
        // loaded and the tag view keeps its current visibility.
        if (!AppUtils.isActivityValid(activity) || frameLayout == null) {
            return;
        }

        int layout = R.layout.ad_content_native;
        // Only case 1 changes the layout, so the default layout covers every other value.
        switch (nLayout) {
            case 1:
                layout = R.layout.ad_content_native_small;
                break;
        }
        // Copied into a final local so the anonymous listener below can inflate the same layout
        // for the network ad.
        final int nativeLayoutId = layout;


        try {
            // Clears whatever an earlier call left, so repeated calls do not stack ads in the
            // frame.
            frameLayout.removeAllViews();
            final View adLayout = activity.getLayoutInflater().inflate(layout, null);
            frameLayout.addView(adLayout);


            AdvertiseCacheReader advertiseCacheReader = new AdvertiseCacheReader(activity);
            ArrayList<PromoLink> advertiseList = new ArrayList<>();

            advertiseList.clear();
            // The cached promos are copied into a local list so the shuffle below does not reorder
            // the reader's list.
            advertiseList.addAll(advertiseCacheReader.getCachedAdvertises());

            // Only the first element is checked for null, before the shuffle; an empty cache takes
            // the else branch and hides the tag view.
            if (advertiseList.size() > 0 && advertiseList.get(0) != null) {
                // Shuffling and taking index 0 picks a random promo; with three cached entries,
                // each has a one-in-three chance of being shown.
                Collections.shuffle(advertiseList);
                final PromoLink advertiseItem = advertiseList.get(0);

                final ProgressBar progressBar = adLayout.findViewById(R.id.progressBar);
                final ProgressBar progressBar_banner = adLayout.findViewById(R.id.progressBarBanner);


                final ImageView imageLogo = adLayout.findViewById(R.id.ad_app_icon);
                final ImageView imageBanner = adLayout.findViewById(R.id.ad_image);
                final TextView txtDescription = adLayout.findViewById(R.id.ad_headline);
                final TextView txtAppDescription = adLayout.findViewById(R.id.ad_body);
                final Button btnInstall = adLayout.findViewById(R.id.ad_call_to_action);


                // A house promo has no video, rating, price or store, so those network-ad views
                // are hidden and the static banner image is shown instead.
                adLayout.findViewById(R.id.ad_media).setVisibility(View.GONE);
                adLayout.findViewById(R.id.ad_stars).setVisibility(View.GONE);
                adLayout.findViewById(R.id.ad_price).setVisibility(View.GONE);
                adLayout.findViewById(R.id.ad_store).setVisibility(View.GONE);

                imageBanner.setVisibility(View.VISIBLE);

                txtDescription.setText(advertiseItem.getName());
                txtAppDescription.setText(advertiseItem.getAppDescription());
                // The headline is capped at two lines and the description at three, with an
                // ellipsis at the end, so long promo text cannot grow the card.
                txtDescription.setMaxLines(2);
                txtDescription.setEllipsize(TextUtils.TruncateAt.END);
                txtAppDescription.setMaxLines(3);
                txtAppDescription.setEllipsize(TextUtils.TruncateAt.END);


                // The logo spinner is shown until the loader reports success or failure; both
                // callbacks hide it, so it never stays spinning after a result.
                progressBar.setVisibility(View.VISIBLE);
                new GlideImageLoader(activity)
                        .loadPath(imageLogo, advertiseItem.getAppLogoThumbnailImg(), new ImageLoadListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable LoadException error) {

                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource) {

                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        });

                progressBar_banner.setVisibility(View.VISIBLE);
                new GlideImageLoader(activity)
                        .loadPath(imageBanner, advertiseItem.getCompressedImg(), new ImageLoadListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable LoadException error) {
                                // A banner that fails to load gets the placeholder drawable, so
                                // the card never shows an empty image area.
                                imageBanner.setImageResource(R.drawable.app_img_loader);
                                progressBar_banner.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource) {
                                progressBar_banner.setVisibility(View.GONE);
                                return false;
                            }
                        });


                // All four views open the same promo URL; LinkClickListener reacts only to these
                // view ids.
                txtDescription.setOnClickListener(new LinkClickListener(advertiseItem.getUrl()));
                imageLogo.setOnClickListener(new LinkClickListener(advertiseItem.getUrl()));
                imageBanner.setOnClickListener(new LinkClickListener(advertiseItem.getUrl()));
                btnInstall.setOnClickListener(new LinkClickListener(advertiseItem.getUrl()));

                // The tag view is shown only when a house promo was actually bound.
                adTagView.setVisibility(View.VISIBLE);
            } else {
                adTagView.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }


        // The network request runs whether or not a house promo was shown; if it succeeds, its ad
        // replaces the promo in the frame.
        try {
            // The native ad unit id comes from a string resource, so it can change without
            // touching this code.
            AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.native_ad1_video_export));


            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                    try {
                        // The layout is inflated again for the network ad, and its root must be a
                        // UnifiedNativeAdView; a cast failure is caught below and the house promo
                        // stays.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(nativeLayoutId, null);

                        VideoController vc = ad.getVideoController();

                        // The end-of-video callback only calls the default behaviour.
                        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });


                        MediaView mediaView = adView.findViewById(R.id.ad_media);
                        ImageView mainImageView = adView.findViewById(R.id.ad_image);

                        final ProgressBar progressBar = adView.findViewById(R.id.progressBar);
                        final ProgressBar progressBar_banner = adView.findViewById(R.id.progressBarBanner);
                        // A network ad's image is set directly, so the banner spinner from the
                        // shared layout is never needed here.
                        progressBar_banner.setVisibility(View.GONE);


                        // Video ads play in the MediaView with the image hidden; otherwise the
                        // first image of the ad is drawn into the ImageView and the MediaView is
                        // hidden.
                        if (vc.hasVideoContent()) {
                            adView.setMediaView(mediaView);
                            mainImageView.setVisibility(View.GONE);
                        } else {
                            adView.setImageView(mainImageView);
                            mediaView.setVisibility(View.GONE);
                            mainImageView.setImageDrawable(ad.getImages().get(0).getDrawable());
                        }

                        // Each asset view is registered with the ad view so the SDK knows which
                        // view shows which asset, and does so before the texts are set and the ad
                        // is attached.
                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                        adView.setBodyView(adView.findViewById(R.id.ad_body));
                        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                        adView.setPriceView(adView.findViewById(R.id.ad_price));
                        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                        adView.setStoreView(adView.findViewById(R.id.ad_store));
                        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


                        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                        ((TextView) adView.getBodyView()).setText(ad.getBody());

                        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

                        // The icon spinner is hidden once the network ad's assets are bound.
                        progressBar.setVisibility(View.GONE);

                        // Missing optional assets are made INVISIBLE so the layout keeps its
                        // spacing; only a missing advertiser uses GONE and gives up its space.
                        if (ad.getIcon() == null) {
                            adView.getIconView().setVisibility(View.INVISIBLE);
                        } else {
                            ((ImageView) adView.getIconView()).setImageDrawable(
                                    ad.getIcon().getDrawable());
                            adView.getIconView().setVisibility(View.VISIBLE);
                        }

                        if (ad.getPrice() == null) {
                            adView.getPriceView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getPriceView().setVisibility(View.VISIBLE);
                            ((TextView) adView.getPriceView()).setText(ad.getPrice());
                        }

                        if (ad.getStore() == null) {
                            adView.getStoreView().setVisibility(View.INVISIBLE);
                        } else {
                            // The store view always shows a fixed store icon when the ad has any
                            // store value, rather than the store text.
                            adView.getStoreView().setVisibility(View.VISIBLE);
                            ((ImageView) adView.getStoreView()).setImageResource(R.drawable.ic_google_play);
                        }

                        if (ad.getStarRating() == null) {
                            adView.getStarRatingView().setVisibility(View.INVISIBLE);
                        } else {
                            ((RatingBar) adView.getStarRatingView())
                                    .setRating(ad.getStarRating().floatValue());
                            adView.getStarRatingView().setVisibility(View.VISIBLE);
                        }

                        if (ad.getAdvertiser() == null) {
                            adView.getAdvertiserView().setVisibility(View.GONE);
                        } else {
                            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                            adView.getAdvertiserView().setVisibility(View.VISIBLE);
                        }

                        // Attaching the ad comes after every asset view is registered and filled.
                        adView.setNativeAd(ad);

                        // Removes the house promo, or an earlier ad, so the frame holds only the
                        // new ad view.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                        // The tag view is shown here even if the cache was empty and the first
                        // phase had hidden it.
                        adTagView.setVisibility(View.VISIBLE);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });

            // Video native ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // A failed load does nothing, so the frame keeps whatever the house promo phase put
            // there.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            }).build();
            // The request comes from createAdRequest, so it carries the same consent flag and test
            // devices as banner requests.
            adLoader.loadAd(createAdRequest());

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Opens one fixed URL in the browser path given by AppUtils when any of the four promo views
     * is clicked.
     */
    final class LinkClickListener implements View.OnClickListener {
        String url = "";

        public LinkClickListener(String s) {
            url = s;
        }

        @Override
        public void onClick(View v) {
            // Clicks on any view id other than the four listed are ignored.
            switch (v.getId()) {
                case R.id.ad_headline:
                case R.id.ad_app_icon:
                case R.id.ad_image:
                case R.id.ad_call_to_action:
                    AppUtils.openUrl(activity, url);
                    break;
            }
        }
    }


    /**
     * Holds the form between build and load, because the load callback needs a reference to show
     * it; it is cleared after showing or on error.
     */
    static ConsentForm consentForm;

    /**
     * Nothing is asked of pro users; otherwise the consent SDK is queried and the form is shown
     * only if no choice is stored yet.
     */
    public static void requestConsent(final Activity activity, final AdFreeCallback callback) {
        new StringBuilder("Has purchased pro? ").append(SessionManager.getInstance().isProPurchased());
        if (SessionManager.getInstance().isProPurchased()) {
            return;
        }

        ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown();

        // In debug mode, one listed id is made a consent test device and the location is forced to
        // the EEA, so the form can be tested from anywhere.
        if (AdConfig.debugConsent) {
            ConsentInformation.getInstance(activity).addTestDevice("BC5C0E6BDB2B322E8595CB8E05E596C0");
            ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }

        // Consent status is looked up for the publisher id in a string resource.
        String publisherId = activity.getString(R.string.publisher_id);
        ConsentInformation.getInstance(activity)
                .requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        new StringBuilder("onConsentInfoUpdated : ").append(consentStatus);
                        // Only an UNKNOWN status leads to a form; PERSONALIZED and
                        // NON_PERSONALIZED need no further step.
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            // User's consent status is unknown. Show the consent form to collect consent.
                            consentForm = new ConsentForm.Builder(activity, privacyPolicyUrl())
                                    .withListener(new ConsentFormListener() {
                                        // The form is shown only after it has loaded, and the
                                        // shared reference is dropped right after the show.
                                        @Override
                                        public void onConsentFormLoaded() {
                                            // Consent form loaded successfully.
                                            consentForm.show();
                                            consentForm = null;
                                        }

                                        @Override
                                        public void onConsentFormOpened() {
                                            // Consent form was displayed.
                                        }

                                        // The chosen status is not handled here; only the ad-free
                                        // choice is passed on, and only when a callback was given.
                                        @Override
                                        public void onConsentFormClosed(
                                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                            new StringBuilder("onConsentFormClosed() :: Status : ")
                                                    .append(consentStatus).append(" \tuserPrefersAdFree: ")
                                                    .append(userPrefersAdFree);

                                            if (userPrefersAdFree && callback != null) {
                                                callback.onAdFreeChosen();
                                            }
                                        }

                                        // On a form error the reference is dropped and the user is
                                        // not asked again until requestConsent is called again.
                                        @Override
                                        public void onConsentFormError(String errorDescription) {
                                            // Consent form error.
                                            consentForm = null;
                                        }
                                    })
                                    .withPersonalizedAdsOption()
                                    .withNonPersonalizedAdsOption()
                                    .withAdFreeOption()
                                    .build();
                            // Loading runs in the background; the form shows from
                            // onConsentFormLoaded, not here.
                            consentForm.load();

                        }
                    }

                    // If the status cannot be updated, no form is shown and no callback fires.
                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                    }
                });
    }

    /**
     * Returns null if the URL constructor throws, after printing the stack trace.
     */
    private static URL privacyPolicyUrl() {
        URL url = null;
        try {
            url = new URL("https://sites.google.com/view/mobile-privacy-policy/home");
        } catch (
                MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

}
