/*
 * Wired to the delete icon of each footer thumbnail. The icon's parent is the footer item inflated
 * in onPhotoSelected, and that item's tag holds the picked path.
 */
package com.ui.obgallarylib.activity;

import android.view.View;

import java.util.ArrayList;

/**
 * Removes one footer thumbnail and deselects one pick of the path it shows.
 */
final class DeleteClickListener implements View.OnClickListener {

    final PhotoPickerActivity activity;

    DeleteClickListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View deleteImageView) {
        try {
            // The footer item is removed before the adapter is told, so the strip shrinks even if
            // deselecting fails.
            View parentView = (View) deleteImageView.getParent();
            activity.selectedImagesContainer.removeView(parentView);
            ArrayList<String> selectedPaths = activity.selectionManager.getSelectedPaths();
            new StringBuilder("Selection size ").append(selectedPaths.size());
            String path = (String) parentView.getTag();
            activity.selectionManager.photoAdapter.deselectPhoto(path);
            // Refreshes counters and button visibility from the adapter's new selection.
            activity.updateSelectionUi();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
