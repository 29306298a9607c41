// Stand-in for ExoPlayer's ClippingMediaSource: plays [startUs, endUs) of another source.
package com.google.android.exoplayer2.source;

public class ClippingMediaSource implements MediaSource
{
    public final MediaSource source;
    public final long startUs, endUs;

    public ClippingMediaSource(MediaSource source, long startUs, long endUs)
    {
        this.source = source;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
