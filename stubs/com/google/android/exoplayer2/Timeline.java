// Stand-in for ExoPlayer's Timeline (a listener parameter type only).
package com.google.android.exoplayer2;

public class Timeline
{
}
