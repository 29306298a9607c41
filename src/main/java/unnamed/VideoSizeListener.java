/*
 * Records the video's intrinsic pixel size on the fragment and shows it as "W X H" text. vHeight
 * later decides which compress labels performAction offers.
 */
package unnamed;

final class VideoSizeListener implements VideoSizeChangedListener
{
    final VideoToolsFragment fragment;

    VideoSizeListener(VideoToolsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio)
    {
        fragment.vWidth = intrinsicWidth;
        fragment.vHeight = intrinsicHeight;
        fragment.textTimeSelection.setText(intrinsicWidth + " X " + intrinsicHeight);
    }
}
