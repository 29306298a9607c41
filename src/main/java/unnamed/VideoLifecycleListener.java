/*
 * Video callback registered on the native ad's video controller; on video end it only calls the
 * superclass and changes nothing.
 */
package unnamed;

import com.google.android.gms.ads.VideoController;

final class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    final AudioCategoryFragment fragment;

    VideoLifecycleListener(AudioCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
