package com.ui.obgallarylib.activity;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Removes one footer thumbnail and deselects the path at the same position in the selection list.
 */
final class DeleteClickListener implements View.OnClickListener {

    final PhotoPickerActivity activity;

    DeleteClickListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View deleteImageView) {
        try {
            View parentView = (View) deleteImageView.getParent();
            // The index is read before removal, since a removed view has no index. This relies on
            // footer order matching selection order.
            int oldIndex = ((ViewGroup) parentView.getParent()).indexOfChild(parentView);

            activity.selectedImagesContainer.removeView(parentView);
            ArrayList<String> selectedPaths = activity.selectionManager.getSelectedPaths();
            new StringBuilder("Selection size ").append(selectedPaths.size());
            String path = selectedPaths.get(oldIndex);
            activity.selectionManager.photoAdapter.deselectPhoto(path);
            activity.updateSelectionUi();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
