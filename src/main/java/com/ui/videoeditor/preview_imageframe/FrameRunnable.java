package com.ui.videoeditor.preview_imageframe;

import unnamed.ImageFrameHandler;

/**
 * Starts the frame handler once, loading the frames that belong to its mode.
 */
public final class FrameRunnable implements Runnable {


    /**
     * Associated view
     */
    final ImageFrameCustomView view;

    final ImageFrameHandler handler;

    /**
     * Constructor.
     *
     * @param view      associated view
     * @param handler   frame handler
     */
    public FrameRunnable(final ImageFrameCustomView view, final ImageFrameHandler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final ImageFrameHandler local = handler;
        // The started flag is set before loading, so further runs do nothing.
        if (!local.started) {
            local.started = true;
            // Mode 0 loads the primary frames and 1 the secondary frames. Any other mode only
            // marks the handler as started.
            switch (local.loadMode) {
                case 0:
                    local.loadFrames(local.primaryFrames);
                    return;
                case 1:
                    local.loadFrames(local.secondaryFrames);
                    break;
                default:
                    break;
            }
        }
    }
}
