// Stand-in for ExoPlayer's SimpleExoPlayer: plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ApiRequest;

public class SimpleExoPlayer implements Player
{
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady, prepared;
    private int state = STATE_IDLE;
    /** Clip window in ms; endMs < 0 means the whole file. */
    private long startMs, endMs = -1;

    /** Stops playback at the clip end, rechecking if the position is not there yet. */
    private final Runnable clipEnd = new Runnable()
    {
        @Override
        public void run()
        {
            long left = endMs - mediaPlayer.getCurrentPosition();
            // Playback stops once 20 ms or less of the clip remain, so a clip can end up to 20 ms
            // early.
            if (left > 20)
            {
                handler.postDelayed(this, left);
            } else
            {
                mediaPlayer.pause();
                setState(STATE_ENDED);
            }
        }
    };

    SimpleExoPlayer(Context context)
    {
        this.context = context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (startMs > 0)
            {
                mp.seekTo((int) startMs);
            }
            post(l -> l.onLoadingChanged(false));
            setState(STATE_READY);
            if (playWhenReady)
            {
                play();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(clipEnd);
            setState(STATE_ENDED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            error(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
    }

    private interface Call
    {
        void on(EventListener l);
    }

    /** Listener calls are posted, so listeners added right after prepare get them too. */
    private void post(final Call call)
    {
        handler.post(() -> {
            for (EventListener l : listeners)
            {
                call.on(l);
            }
        });
    }

    private void setState(int newState)
    {
        state = newState;
        final boolean pwr = playWhenReady;
        post(l -> l.onPlayerStateChanged(pwr, newState));
    }

    private void error(final ExoPlaybackException e)
    {
        prepared = false;
        handler.removeCallbacks(clipEnd);
        setState(STATE_IDLE);
        post(l -> l.onPlayerError(e));
    }

    private void play()
    {
        mediaPlayer.start();
        if (endMs >= 0)
        {
            handler.removeCallbacks(clipEnd);
            handler.post(clipEnd);
        }
    }

    public void addListener(EventListener listener)
    {
        listeners.add(listener);
    }

    public void prepare(MediaSource source)
    {
        if (source instanceof ClippingMediaSource)
        {
            ClippingMediaSource clip = (ClippingMediaSource) source;
            startMs = clip.startUs / 1000;
            endMs = clip.endUs / 1000;
            source = clip.source;
        }
        // Only an ExtractorMediaSource built with a DefaultDataSourceFactory, optionally inside
        // one ClippingMediaSource, is accepted here; any other source throws ClassCastException,
        // whereas ExoPlayer plays any MediaSource.
        ExtractorMediaSource media = (ExtractorMediaSource) source;
        String userAgent = ((DefaultDataSourceFactory) media.dataSourceFactory).userAgent;
        setState(STATE_BUFFERING);
        post(l -> l.onLoadingChanged(true));
        try
        {
            Uri uri = Uri.parse(ApiRequest.toServerUrl(media.uri.toString()));
            mediaPlayer.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
            mediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            error(new ExoPlaybackException(String.valueOf(e)));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady)
    {
        this.playWhenReady = playWhenReady;
        if (prepared && state == STATE_READY)
        {
            if (playWhenReady)
            {
                play();
            } else
            {
                mediaPlayer.pause();
                handler.removeCallbacks(clipEnd);
            }
        }
        setState(state);
    }

    public boolean getPlayWhenReady()
    {
        return playWhenReady;
    }

    public int getPlaybackState()
    {
        return state;
    }

    /** Milliseconds; before preparation ExoPlayer's TIME_UNSET. */
    public long getDuration()
    {
        if (!prepared)
        {
            return Long.MIN_VALUE + 1;
        }
        long end = mediaPlayer.getDuration();
        return (endMs >= 0 && endMs < end ? endMs : end) - startMs;
    }

    public long getCurrentPosition()
    {
        return prepared ? Math.max(0, mediaPlayer.getCurrentPosition() - startMs) : 0;
    }

    /** Seeks within the clip; from the ended state playback goes on if playWhenReady. */
    public void seekTo(long positionMs)
    {
        // A seek before preparation is dropped in this stub, whereas ExoPlayer keeps it and starts
        // from that position.
        if (prepared)
        {
            mediaPlayer.seekTo((int) (startMs + positionMs));
            if (state == STATE_ENDED)
            {
                setState(STATE_READY);
                setPlayWhenReady(playWhenReady);
            }
        }
    }

    public void release()
    {
        prepared = false;
        listeners.clear();
        handler.removeCallbacks(clipEnd);
        mediaPlayer.release();
    }
}
