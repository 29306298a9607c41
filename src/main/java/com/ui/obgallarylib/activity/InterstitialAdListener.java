/*
 * Reacts to the interstitial shown from the Next buttons. When the ad closes, it starts loading a
 * fresh ad for the next tap and then confirms the selection, so the ad sits between the tap and
 * finishing.
 */
package com.ui.obgallarylib.activity;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {

    final PhotoPickerActivity activity;

    InterstitialAdListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        activity.loadInterstitialAd();
        activity.confirmSelection();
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
}
