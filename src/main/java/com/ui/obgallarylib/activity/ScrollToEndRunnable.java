/*
 * Posted after a footer thumbnail is added; scrolls the selected-images strip fully right so the
 * newest thumbnail shows.
 */
package com.ui.obgallarylib.activity;

import android.widget.HorizontalScrollView;

final class ScrollToEndRunnable implements Runnable {

    final PhotoPickerActivity activity;

    ScrollToEndRunnable(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.selectedScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }
}
