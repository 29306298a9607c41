// Stand-in for ExoPlayer's PlayerView: a play/pause button and a seek bar driving a SimpleExoPlayer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.slideshowmaker.videoeditor.R;

public class PlayerView extends FrameLayout
{
    private final LinearLayout controller;
    private final Button playButton;
    private final SeekBar seekBar;
    private SimpleExoPlayer player;

    /** Refreshes the controls, again every 500 ms while playing. */
    private final Runnable updater = new Runnable()
    {
        @Override
        public void run()
        {
            removeCallbacks(this);
            boolean playing = player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
            playButton.setText(playing ? R.string.word_pause : R.string.word_play);
            if (player != null && player.getDuration() > 0)
            {
                seekBar.setMax((int) player.getDuration());
                seekBar.setProgress((int) player.getCurrentPosition());
            }
            if (playing)
            {
                postDelayed(this, 500);
            }
        }
    };

    public PlayerView(Context context)
    {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only a play/pause button and a seek bar are built and no video surface is added, so,
        // unlike ExoPlayer's PlayerView, video frames are never shown.
        controller = new LinearLayout(context);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new Button(context);
        playButton.setText(R.string.word_play);
        playButton.setOnClickListener(v -> {
            if (player == null)
            {
                return;
            }
            if (player.getPlaybackState() == Player.STATE_ENDED)
            {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            } else
            {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
            {
                if (fromUser && player != null)
                {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar)
            {
            }
        });
        controller.addView(playButton);
        controller.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setUseController(boolean useController)
    {
        controller.setVisibility(useController ? VISIBLE : GONE);
    }

    public void setPlayer(SimpleExoPlayer player)
    {
        this.player = player;
        // A null player throws here, and a previous player's listener is never removed, unlike
        // ExoPlayer's PlayerView, which accepts null and detaches the old player.
        player.addListener(new Player.EventListener()
        {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
            {
                post(updater);
            }
        });
        post(updater);
    }
}
