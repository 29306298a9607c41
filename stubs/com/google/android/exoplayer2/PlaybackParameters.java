// Stand-in for ExoPlayer's PlaybackParameters (a listener parameter type only).
package com.google.android.exoplayer2;

public class PlaybackParameters
{
}
