// Stand-in for exomedia's VideoView: a FrameLayout around android.widget.VideoView.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import unnamed.PreparedListener;
import unnamed.ScaleType;
import unnamed.VideoSizeChangedListener;

public class VideoView extends FrameLayout
{
    private final android.widget.VideoView video;
    private int repeatMode;
    private PreparedListener preparedListener;
    private VideoSizeChangedListener sizeListener;

    public VideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        video = new android.widget.VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                if (sizeListener != null && mp.getVideoWidth() > 0)
                {
                    sizeListener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), 1f);
                }
                if (preparedListener != null)
                {
                    preparedListener.onPrepared();
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                if (repeatMode != 0)
                {
                    video.start();
                }
            }
        });
    }

    /** 0 = none, 1 = one, 2 = all; with a single video 1 and 2 both loop it. */
    public void setRepeatMode(int repeatMode)
    {
        this.repeatMode = repeatMode;
    }

    /**
     * In this stub only ScaleType.NONE has an effect: the inner view shrinks to its own size and
     * is centred. Any other type leaves the inner view filling the frame, whereas exomedia's
     * VideoView scales the video by the chosen type.
     */
    public void setScaleType(ScaleType scaleType)
    {
        if (scaleType == ScaleType.NONE)
        {
            video.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** The app only turns it off: the frame then measures as a plain FrameLayout. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled)
    {
    }

    public void setOnVideoSizedChangedListener(VideoSizeChangedListener listener)
    {
        sizeListener = listener;
    }

    public void setOnPreparedListener(PreparedListener listener)
    {
        preparedListener = listener;
    }

    public void setVideoURI(Uri uri)
    {
        video.setVideoURI(uri);
    }

    /** isPlaying */
    public boolean c()
    {
        return video.isPlaying();
    }

    /** start */
    public void d()
    {
        video.start();
    }

    /** pause */
    public void e()
    {
        video.pause();
    }

    /** restart: from the beginning */
    public void g()
    {
        video.seekTo(0);
        video.start();
    }
}
