/*
 * Shows a video over a thumbnail strip whose RangeBar forwards touches to moveHandle, which clamps
 * startMs and endMs in milliseconds and pushes the new range to the label and the bar through
 * showRange. videoUri must be set before setMaxDuration, which reads the video's length from it
 * and sets the first range. Save either hands back the source path when the whole video is
 * selected or starts an ffmpeg cut into destinationPath, telling the listener when it starts,
 * finishes or fails. The running cut and its output path are kept in static fields so the static
 * clearVideoFile can stop it without an instance.
 */
package com.ui.videotrimmer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.slideshowmaker.videoeditor.R;

import java.io.File;
import java.util.Locale;

import unnamed.AudioUtils;
import unnamed.FFmpegExecuteHandler;
import unnamed.FFmpegRunner;
import unnamed.FFmpegTask;
import unnamed.FileUtils;
import unnamed.OnTrimVideoListener;

/**
 * Video preview over a thumbnail strip with two range handles. Save cuts the chosen range with
 * ffmpeg into the destination path; a range that is the whole video returns the source itself.
 */
public class VideoTrimmerView extends LinearLayout implements View.OnClickListener {
    /**
     * Handles can never be pulled closer together than one second.
     */
    private static final long MIN_RANGE_MS = 1000;
    /** The cut being written, so clearVideoFile can stop it and drop the partial file. */
    private static FFmpegTask runningTask;
    /**
     * Static, so only the most recently started cut of any instance is tracked.
     */
    private static String partialPath;

    public boolean isFromGif;
    public Uri videoUri;
    public VideoView videoView;
    public View gifView;
    public TimeLineView timeLineView;
    public TextView fileSizeText;
    private final TextView rangeText;
    private final RangeBar rangeBar;
    private OnTrimVideoListener listener;
    private String destinationPath;
    /**
     * All in milliseconds; maxDurationMs caps endMs - startMs and durationMs is the whole video.
     */
    private long maxDurationMs, durationMs, startMs, endMs;
    /**
     * When set, the next time the window becomes visible the video seeks back to startMs once.
     */
    private boolean restoreState;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_video_trimmer, this);
        videoView = findViewById(R.id.videoView);
        gifView = findViewById(R.id.gifView);
        timeLineView = findViewById(R.id.timeLineView);
        fileSizeText = findViewById(R.id.textSize);
        rangeText = findViewById(R.id.textRange);
        rangeBar = findViewById(R.id.rangeBar);
        rangeBar.owner = this;
        videoView.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    /** Reads the video's length and selects its start, as long as the maximum allows. */
    public void setMaxDuration(int seconds) {
        // 1000L keeps the product in long arithmetic.
        maxDurationMs = seconds * 1000L;
        durationMs = FileUtils.getMediaDurationFromUri(getContext(), videoUri);
        startMs = 0;
        // Example: a 90 s video with a 30 s maximum starts at 0 to 30000.
        endMs = Math.min(durationMs, maxDurationMs);
        showRange();
    }

    public void pauseVideo() {
        videoView.pause();
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && restoreState) {
            // Cleared before seeking, so the seek happens only once per setRestoreState(true).
            restoreState = false;
            videoView.seekTo((int) startMs);
        }
    }

    /** Stops a cut still running and deletes what it wrote. */
    public static void clearVideoFile() {
        // Only a cut still running is cancelled and its file deleted; a finished cut's output is
        // kept.
        if (runningTask != null && !runningTask.isFinished()) {
            runningTask.cancel();
            AudioUtils.deleteFile(partialPath);
        }
        runningTask = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            trim();
        } else if (id == R.id.btnCancel) {
            // The listener must be set before Cancel is pressed.
            listener.onCancel();
        } else if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    /** Moves one handle (0 = start, 1 = end) to a fraction of the video's length. */
    void moveHandle(int handle, float fraction) {
        // The fraction is clamped to 0..1 before scaling, so a drag past the strip stops at its
        // ends.
        long ms = (long) (Math.max(0f, Math.min(1f, fraction)) * durationMs);
        if (handle == 0) {
            // Example: length 60000, maximum 30000, end 40000, start dragged to 0.1 (6000):
            // max(10000, min(6000, 39000)) = 10000, so the range never exceeds the maximum.
            startMs = Math.max(Math.max(0, endMs - maxDurationMs), Math.min(ms, endMs - MIN_RANGE_MS));
            // Only moving the start seeks the preview.
            videoView.seekTo((int) startMs);
        } else {
            // Example: start 10000, maximum 30000, end dragged to 0.1 (6000): min(min(60000,
            // 40000), max(6000, 11000)) = 11000, the one-second minimum.
            endMs = Math.min(Math.min(durationMs, startMs + maxDurationMs), Math.max(ms, startMs + MIN_RANGE_MS));
        }
        showRange();
    }

    private void showRange() {
        rangeText.setText(String.format(Locale.US, "%s - %s (%s)", AudioUtils.formatDuration(startMs),
                AudioUtils.formatDuration(endMs), AudioUtils.formatDuration(endMs - startMs)));
        // With no known length the bar keeps its old fractions rather than dividing by zero.
        if (durationMs > 0) {
            rangeBar.left = (float) startMs / durationMs;
            rangeBar.right = (float) endMs / durationMs;
        }
        rangeBar.invalidate();
    }

    private void trim() {
        final String source = videoUri.getPath();
        // The whole video is selected, so no cut runs and the source path goes back as the result.
        if (startMs == 0 && endMs >= durationMs) {
            listener.onTrimFinished(source);
            return;
        }
        final String dest = destinationPath;
        listener.onTrimStarted(dest);
        pauseVideo();
        // -ss before -i seeks in the input, -t sets the cut length, video is re-encoded with
        // libx264 ultrafast, audio with aac, and -y overwrites dest.
        String[] cmd = {"-ss", seconds(startMs), "-i", source, "-t", seconds(endMs - startMs),
                "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-y", dest};
        try {
            // Set before starting so clearVideoFile knows which file to delete.
            partialPath = dest;
            runningTask = FFmpegRunner.getInstance(getContext()).execute(cmd, new FFmpegExecuteHandler() {
                // Set only on success and read in onFinish to pick the listener call.
                boolean done;

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onFailure(String message) {
                    // The partial output is removed; onFinish then reports the error.
                    new File(dest).delete();
                }

                @Override
                public void onSuccess() {
                    done = true;
                }

                @Override
                public void onFinish() {
                    // Cleared so clearVideoFile does nothing once the cut has ended.
                    runningTask = null;
                    if (done) {
                        listener.onTrimFinished(dest);
                    } else {
                        listener.onError();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    private static String seconds(long ms) {
        // Example: 1500 ms becomes 1.500.
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }

    /** The strip's two handles; the span outside them is shaded. */
    public static class RangeBar extends View {
        /**
         * Fractions of the video's length in 0..1, written by showRange.
         */
        float left = 0f, right = 1f;
        VideoTrimmerView owner;
        private final Paint shade = new Paint(), handle = new Paint();
        /**
         * 0 for the start handle, 1 for the end handle, chosen on press.
         */
        private int dragging;

        public RangeBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            shade.setColor(0x99000000);
            handle.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each handle is a 6 dp bar drawn inside the selected span.
            float w = getWidth(), h = getHeight(), hw = getResources().getDisplayMetrics().density * 6;
            canvas.drawRect(0, 0, left * w, h, shade);
            canvas.drawRect(right * w, 0, w, h, shade);
            canvas.drawRect(left * w, 0, left * w + hw, h, handle);
            canvas.drawRect(right * w - hw, 0, right * w, h, handle);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float w = getWidth();
            // Before layout, or before the trimmer attaches itself as owner, touches are ignored.
            if (w == 0 || owner == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The nearer handle is picked; a tie goes to the start. Example: width 1000,
                // handles at 0.2 and 0.8, press at 500: both 300 away, so the start moves.
                dragging = Math.abs(event.getX() - left * w) <= Math.abs(event.getX() - right * w) ? 0 : 1;
            }
            // Every event, press and release included, moves the chosen handle, and the owner
            // clamps the result.
            owner.moveHandle(dragging, event.getX() / w);
            return true;
        }
    }
}
