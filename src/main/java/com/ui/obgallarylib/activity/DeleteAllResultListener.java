/*
 * Handles the answer from the remove-all confirmation dialog. On the positive button it empties
 * the footer strip of picked thumbnails and clears the adapter's selection. It then writes zero
 * into both counter texts directly, without calling updateSelectionUi.
 */
package com.ui.obgallarylib.activity;

import android.content.DialogInterface;

import com.slideshowmaker.videoeditor.R;

import unnamed.DialogResultListener;

final class DeleteAllResultListener implements DialogResultListener {

    final PhotoPickerActivity activity;

    DeleteAllResultListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, Object o) {
        if (resultCode == DialogInterface.BUTTON_POSITIVE) {
            activity.selectedImagesContainer.removeAllViews();
            activity.selectionManager.photoAdapter.clearSelection();
            // The counter format takes max then count, while the summary format on the next line
            // takes count then max.
            activity.counterText.setText(String.format(activity.getString(R.string.obgallerylib_selection_counter), activity.maxCount, 0));
            activity.selectionSummaryText.setText(String.format(activity.getString(R.string.obgallerylib_total_selection), 0, activity.maxCount));
        }
    }
}
