// Stand-in for ExoPlayer's DefaultLoadControl (MediaPlayer buffers by itself).
package com.google.android.exoplayer2;

public class DefaultLoadControl
{
}
