/*
 * Runs when the video view has its media ready, and hides the loading spinner that onViewCreated
 * made visible while the video loaded.
 */
package unnamed;

import android.view.View;

final class VideoPreparedListener implements PreparedListener
{
    final VideoToolsFragment fragment;

    VideoPreparedListener(VideoToolsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared()
    {
        fragment.videoView.e();
        fragment.progressBar.setVisibility(View.GONE);
    }
}
