// Stand-in for exomedia's OnVideoSizeChangedListener.
package unnamed;

public interface VideoSizeChangedListener
{
    void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio);
}
