/*
 * Connects ImageFrameHandler load callbacks to an ImageFrameCustomView. Each loaded frame drawable
 * becomes the view's background, and frame-index changes are passed on to an optional listener.
 */
package com.ui.videoeditor.preview_imageframe;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;

import unnamed.ImageFrameHandler;

public final class FrameHandlerCallback implements ImageFrameHandler.OnImageLoadListener {

    final ImageFrameCustomView view;
    final ImageFrameCustomView.OnFrameChangeListener listener;

    /**
     * Constructor.
     *
     * @param view      associated view
     * @param listener  frame change listener, may be null
     */
    public FrameHandlerCallback(final ImageFrameCustomView view,
                                final ImageFrameCustomView.OnFrameChangeListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void onImageLoaded(final BitmapDrawable drawable) {
        // ViewCompat.setBackground chooses the background setter that suits the running API level.
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    public final void onFrameChanged(final int currentFrame) {
        // The listener may be null, in which case frame changes are ignored.
        if (listener != null) {
            listener.onFrameChanged(currentFrame);
        }
    }
}
