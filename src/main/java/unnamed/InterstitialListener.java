/*
 * Reacts to an interstitial ad closing by first loading the next interstitial and then saving the
 * canvas image. Every other ad callback only defers to AdListener, so loading, failure and opening
 * trigger nothing extra.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener {

    final EditorFragment this$0;

    InterstitialListener(EditorFragment this$) {
        this.this$0 = this$;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        this.this$0.loadInterstitialAd();
        this.this$0.saveCanvasImage();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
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

}
