/*
 * A View that draws nothing itself; callers assign an ImageFrameHandler to its public field.
 * Frames appear as background drawables set through FrameHandlerCallback, and the handler is
 * stopped when the view leaves its window.
 */
package com.ui.videoeditor.preview_imageframe;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ImageFrameHandler;

/**
 * View for displaying frame animation.
 */
public class ImageFrameCustomView extends View {

    /**
     * Null until a caller assigns it; the detach code and the getter both allow for null.
     */
    public ImageFrameHandler frameHandler;

    public int currentFrame = 0;

    public interface OnFrameChangeListener {
        void onFrameChanged(int currentFrame);
    }

    public ImageFrameCustomView(final Context context) {
        super(context);
    }

    /**
     * The four-argument View constructor exists only from API 21, so this constructor is marked
     * for that level.
     */
    @TargetApi(21)
    public ImageFrameCustomView(final Context context, @Nullable final AttributeSet attrs,
                          final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImageFrameCustomView(final Context context, @Nullable final AttributeSet attrs,
                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageFrameCustomView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the handler on detach keeps it from loading frames for a view that is no longer
        // shown.
        if (frameHandler != null) {
            frameHandler.stop();
        }
        super.onDetachedFromWindow();
    }


    @Nullable
    public ImageFrameHandler getImageFrameHandler() {
        return frameHandler;
    }


}
