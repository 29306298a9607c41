/*
 * Plays frame files on a timeline fixed when loadFrames is called: frame n is due at start + n *
 * 1000 / frameRate ms of uptime. A worker HandlerThread decodes one frame, posts it to the main
 * looper for its due time, then reposts itself for that same time, so decoding runs one frame
 * ahead of display. The volatile stopped flag, set by stop, ends the worker loop and blocks
 * callbacks still queued.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Plays a sequence of frame files: decodes them on a worker thread and hands each to the listener on
 * the main thread at the frame rate.
 */
public final class ImageFrameHandler {

    public interface OnImageLoadListener {
        void onImageLoaded(BitmapDrawable drawable);

        void onFrameChanged(int currentFrame);
    }

    public boolean started;
    /**
     * 0 plays primaryFrames, 1 secondaryFrames.
     */
    public int loadMode;
    public ArrayList<String> primaryFrames;
    public ArrayList<String> secondaryFrames;

    private final Resources resources;
    /**
     * Frames per second. It divides each frame's offset, so at 25 frames per second frame 3 is due
     * 120 ms after start.
     */
    private final float frameRate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnImageLoadListener listener;
    private HandlerThread thread;
    private volatile boolean stopped;

    public ImageFrameHandler(Resources resources, float frameRate) {
        this.resources = resources;
        this.frameRate = frameRate;
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        this.listener = listener;
    }

    public void loadFrames(final ArrayList<String> frames) {
        // stopped is reset so the player can run again after stop. Each call starts a new thread
        // and replaces the thread field.
        stopped = false;
        thread = new HandlerThread("ImageFrameHandler");
        thread.start();
        final Handler worker = new Handler(thread.getLooper());
        final long start = SystemClock.uptimeMillis();
        worker.post(new Runnable() {
            int index;

            @Override
            public void run() {
                // Reaching the end of the list, or a stop, quits this thread's looper and ends the
                // loop.
                if (stopped || index >= frames.size()) {
                    thread.quit();
                    return;
                }
                final int frame = index++;
                final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeFile(frames.get(frame)));
                // At 25 frames per second, frame 3 is posted for start + 3000 / 25 = start + 120
                // ms. If decoding falls behind, that time has already passed and the post runs at
                // once.
                mainHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because stop may come after this frame
                        // was queued.
                        if (!stopped && listener != null) {
                            listener.onImageLoaded(drawable);
                            listener.onFrameChanged(frame);
                        }
                    }
                }, start + (long) (frame * 1000L / frameRate));
                // the next frame is decoded while this one is due
                worker.postAtTime(this, start + (long) (frame * 1000L / frameRate));
            }
        });
    }

    public void stop() {
        stopped = true;
        // Removes every pending post of mainHandler, including frames already queued for display.
        mainHandler.removeCallbacksAndMessages(null);
        if (thread != null) {
            thread.quit();
        }
    }
}
