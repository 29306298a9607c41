// Stand-in for the Google Mobile Ads UnifiedNativeAd (never created: no native ad loads).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * Declares only these getters; Google's real UnifiedNativeAd also declares destroy() and others.
 */
public abstract class UnifiedNativeAd {
    public abstract VideoController getVideoController();

    public abstract List<Image> getImages();

    public abstract Image getIcon();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
