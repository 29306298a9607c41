/*
 * Receives a loaded native ad, inflates the native ad layout, fills it through populateNativeAd,
 * and replaces anything already in the placeholder with it. It then makes the container, hidden
 * when the ad was requested, visible.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final AudioCategoryFragment fragment;
    final FrameLayout adPlaceholder;
    final LinearLayout nativeView;

    NativeAdLoadedListener(AudioCategoryFragment fragment, FrameLayout adPlaceholder, LinearLayout nativeView) {
        this.fragment = fragment;
        this.adPlaceholder = adPlaceholder;
        this.nativeView = nativeView;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        try {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) fragment.getLayoutInflater()
                    .inflate(AppResources.LayoutRes.ad_content_native, null);

            // The view is populated before it is attached. If anything here throws, the error is
            // printed and the container stays hidden.
            AudioCategoryFragment.populateNativeAd(fragment, unifiedNativeAd, adView);
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(adView);
            nativeView.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
