package com.optimumbrew.audiopicker.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.slideshowmaker.videoeditor.R;

import unnamed.SoundFile;

/**
 * Draws a SoundFile's frame gains. Positions are pixels at the current zoom level:
 * pixel = frame * b_2[c], frame = seconds * d / e.
 */
public class RecordWaveformView extends View {

    public interface a {
        /** Touch down at x. */
        void b(float x);

        /** Dragged to x. */
        void c(float x);

        /** Touch up. */
        void b();

        /** Fling with x velocity. */
        void d(float velocity);

        /** Drawn. */
        void c();

        /** Zoom in. */
        void d();

        /** Zoom out. */
        void e();
    }

    public SoundFile a;
    /** Pixels per frame of each zoom level. */
    public double[] b_2;
    /** Zoom level. */
    public int c;
    /** Sample rate. */
    public int d;
    /** Samples per frame. */
    public int e;
    /** Scroll offset, selection start and end, in pixels. */
    public int f, g, h;
    public boolean i;

    private float[] heights;
    private int playback = -1;
    private a listener;
    private final Paint selectedPaint = new Paint(), unselectedPaint = new Paint(), playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public RecordWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(getResources().getColor(R.color.colorAccent));
        unselectedPaint.setColor(Color.GRAY);
        playbackPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                listener.d(velocityX);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private float lastSpan;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastSpan = Math.abs(detector.getCurrentSpanX());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float span = Math.abs(detector.getCurrentSpanX());
                if (span - lastSpan > 40) {
                    listener.d();
                    lastSpan = span;
                } else if (span - lastSpan < -40) {
                    listener.e();
                    lastSpan = span;
                }
                return true;
            }
        });
    }

    public void setListener(a listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        a = soundFile;
        d = soundFile.getSampleRate();
        e = soundFile.getSamplesPerFrame();
        int[] gains = soundFile.getFrameGains();
        int max = 1;
        for (int gain : gains) {
            max = Math.max(max, gain);
        }
        heights = new float[gains.length];
        for (int k = 0; k < gains.length; k++) {
            heights[k] = gains[k] / (float) max;
        }
        i = false;
    }

    /** Sets the zoom levels for the screen density; starts at the closest level that shows the whole file. */
    public void a(float density) {
        if (a == null) {
            return;
        }
        b_2 = new double[]{density / 8.0, density / 4.0, density / 2.0, density, density * 2.0, density * 4.0};
        c = 0;
        while (c < b_2.length - 1 && a.getNumFrames() * b_2[c + 1] <= getMeasuredWidth()) {
            c++;
        }
        f = g = h = 0;
        i = true;
    }

    /** Width of the whole waveform in pixels. */
    public int c() {
        return a == null || b_2 == null ? 0 : (int) (a.getNumFrames() * b_2[c]);
    }

    /** Pixel to seconds. */
    public double a(int px) {
        return px * (double) e / (d * b_2[c]);
    }

    /** Seconds to frame. */
    public int a(double seconds) {
        return (int) (seconds * d / e + 0.5);
    }

    /** Seconds to pixel. */
    public int b(double seconds) {
        return (int) (seconds * d * b_2[c] / e + 0.5);
    }

    /** Pixel to milliseconds. */
    public int b(int px) {
        return (int) (px * 1000.0 * e / (d * b_2[c]) + 0.5);
    }

    /** Zoom in. */
    public void a() {
        if (c < b_2.length - 1) {
            setZoom(c + 1);
        }
    }

    /** Zoom out. */
    public void b() {
        if (c > 0) {
            setZoom(c - 1);
        }
    }

    // Keeps the time at the middle of the view in place.
    private void setZoom(int level) {
        double ratio = b_2[level] / b_2[c];
        int half = getMeasuredWidth() / 2;
        g = (int) (g * ratio);
        h = (int) (h * ratio);
        f = Math.max(0, (int) ((f + half) * ratio) - half);
        c = level;
        invalidate();
    }

    public int getStart() {
        return g;
    }

    public int getEnd() {
        return h;
    }

    public int getOffset() {
        return f;
    }

    /** Playback line in pixels, -1 for none. */
    public void setPlayback(int px) {
        playback = px;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.b(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.c(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.b();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (a == null || b_2 == null) {
            return;
        }
        int width = getMeasuredWidth();
        float mid = getMeasuredHeight() / 2f;
        double factor = b_2[c];
        int max = c();
        for (int x = 0; x < width && f + x < max; x++) {
            int px = f + x;
            int from = (int) (px / factor);
            int to = Math.min(heights.length, Math.max(from + 1, (int) ((px + 1) / factor)));
            float v = 0;
            for (int k = from; k < to; k++) {
                v = Math.max(v, heights[k]);
            }
            v = Math.max(1, v * (mid - 1));
            canvas.drawLine(x, mid - v, x, mid + v, px >= g && px < h ? selectedPaint : unselectedPaint);
        }
        canvas.drawLine(g - f, 0, g - f, getMeasuredHeight(), selectedPaint);
        canvas.drawLine(h - f, 0, h - f, getMeasuredHeight(), selectedPaint);
        if (playback >= 0) {
            canvas.drawLine(playback - f, 0, playback - f, getMeasuredHeight(), playbackPaint);
        }
        if (listener != null) {
            listener.c();
        }
    }
}
