/*
 * Draws a horizontal strip of square video thumbnails that fills the view's width. Whenever the
 * width changes, a background task opens the stored video. It samples evenly spaced frames, scales
 * each one to the thumbnail height, and posts the finished set back to the UI thread, which swaps
 * it in and redraws.
 */
package com.ui.videotrimmer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import com.slideshowmaker.videoeditor.R;

import unnamed.BackgroundExecutor;
import unnamed.UiThreadExecutor;

public class TimeLineView extends View {
    Uri videoUri;
    /**
     * Keyed by thumbnail index 0..n-1, which onDraw relies on when it looks frames up by position.
     */
    LongSparseArray<Bitmap> frames = new LongSparseArray<>();
    int offset = 0;
    int thumbHeight;

    public TimeLineView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.trim_video_thumb_height);
    }

    public TimeLineView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed by the thumbnail size plus padding, while width takes whatever the
        // parent allows.
        int width = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int height = getPaddingBottom() + getPaddingTop() + thumbHeight;
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 1), resolveSizeAndState(height, heightMeasureSpec, 1));
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes trigger a reload, because the thumbnail count depends on width alone.
        if (w != oldw) {
            // Extract thumbnails off the UI thread, then hand them back to be drawn
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", "") {
                @Override
                public void execute() {
                    try {
                        if (videoUri != null) {
                            LongSparseArray<Bitmap> thumbnailList = new LongSparseArray<>();
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                            mediaMetadataRetriever.setDataSource(getContext(), videoUri);
                            // Retrieve media data use microsecond
                            long videoLengthInMs = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
                            int thumWidth = thumbHeight;
                            int thumHeight = thumbHeight;
                            // The count is rounded up so the strip reaches the right edge, with
                            // the last thumbnail clipped: a width of 1000 px and 120 px thumbnails
                            // give ceil(8.33) = 9.
                            int numThumbs = (int) Math.ceil((float) w / thumWidth);

                            // getFrameAtTime takes microseconds, so a 9 s video (9,000,000 µs)
                            // over 9 thumbnails samples every 1,000,000 µs.
                            final long interval = videoLengthInMs / numThumbs;
                            for (int i = 0; i < numThumbs; ++i) {
                                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                try {
                                    // If scaling fails, for example on a null frame, the unscaled
                                    // frame is stored as is.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, thumWidth, thumHeight, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                thumbnailList.put(i, bitmap);
                            }
                            } finally {
                                // The retriever is released even when metadata parsing or frame
                                // extraction throws.
                                mediaMetadataRetriever.release();
                            }
                            final LongSparseArray<Bitmap> thumbnailListFinal = thumbnailList;
                            UiThreadExecutor.runTask("", new Runnable() {
                                @Override
                                public void run() {
                                    // The whole set is replaced on the UI thread, so onDraw never
                                    // sees a half-filled array.
                                    frames = thumbnailListFinal;
                                    invalidate();
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (frames != null) {
            canvas.save();
            int x = 0;
            for (int i = 0; i < frames.size(); i++) {
                Bitmap bitmap = frames.get(i);
                // Missing frames are skipped without advancing x, so the next thumbnail closes the
                // gap.
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, x, 0, null);
                    x = x + bitmap.getWidth();
                }
            }
        }
    }


    /**
     * Only stores the Uri; extraction starts in onSizeChanged, so this does not trigger thumbnail
     * loading or a redraw by itself.
     */
    public void setVideo(@NonNull Uri data) {
        videoUri = data;

    }
}
