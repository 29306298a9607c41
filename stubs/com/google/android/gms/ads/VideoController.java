// Stand-in for the Google Mobile Ads VideoController of a native ad (no ad has video).
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
