/*
 * Handles the toolbar navigation tap by calling onBackPressed, which returns the current picks
 * with RESULT_CANCELED.
 */
package com.ui.obgallarylib.activity;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {

    final PhotoPickerActivity activity;

    NavigationClickListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
