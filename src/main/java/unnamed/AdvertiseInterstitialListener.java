package unnamed;

import com.google.android.gms.ads.AdListener;

/** Passes the interstitial's events to the handler's listener; a closed ad loads the next one. */
final class AdvertiseInterstitialListener extends AdListener {
    final AdvertiseHandler handler;

    AdvertiseInterstitialListener(AdvertiseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAdClosed() {
        handler.loadInterstitialAd();
        if (handler.adListener != null) {
            handler.adListener.onAdClosed(AdvertiseHandler.INTERSTITIAL_AD);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (handler.adListener != null) {
            handler.adListener.onAdFailedToLoad(AdvertiseHandler.INTERSTITIAL_AD);
        }
    }

    @Override
    public void onAdLoaded() {
        if (handler.adListener != null) {
            handler.adListener.onAdLoaded(AdvertiseHandler.INTERSTITIAL_AD);
        }
    }
}
