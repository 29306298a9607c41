package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** The audio picker's banner and interstitial ads; nothing is requested for ad-free users. */
public final class AdvertiseHandler {
    public static final int INTERSTITIAL_AD = 2;

    public interface AdListener {
        void onAdLoaded(int whichAd);

        void onAdFailedToLoad(int whichAd);

        void onAdClosed(int whichAd);

        void onAdOpened(int whichAd);

        void onAdLeftApplication(int whichAd);
    }

    public final Activity context;
    public AdListener adListener;
    public InterstitialAd interstitialAd;

    public AdvertiseHandler(Activity context) {
        this.context = context;
    }

    /** Test devices come from the picker's PARAM_TEST_DEVICE_LIST. */
    public AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String id : AudioPickerSettings.getInstance().selectedPaths) {
            builder.addTestDevice(id);
        }
        return builder.build();
    }

    public void loadBanner(AdView adView) {
        if (AudioPickerSettings.getInstance().isPurchasedAdFree) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.loadAd(buildAdRequest());
    }

    public void setBannerView(AdView adView) {
        loadBanner(adView);
    }

    public void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(buildAdRequest());
        }
    }
}
