// Stand-in for ExoPlayer's ExoPlaybackException: a playback error reported to Player.EventListener.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception
{
    public ExoPlaybackException(String message)
    {
        super(message);
    }
}
