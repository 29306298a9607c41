/*
 * Watches the image load of one footer thumbnail. On success it only hides the spinner. On failure
 * it shows a snackbar, hides the spinner, and drops both the thumbnail and its pick the same way
 * the delete icon does. Both callbacks return false.
 */
package com.ui.obgallarylib.activity;

import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import unnamed.ImageLoadListener;
import unnamed.LoadException;

final class PhotoLoadListener implements ImageLoadListener {

    final PhotoPickerActivity activity;
    final ImageView imageView;
    final ProgressBar progressBar;

    PhotoLoadListener(PhotoPickerActivity activity, ImageView imageView, ProgressBar progressBar) {
        this.activity = activity;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    public final boolean onLoadFailed(@Nullable LoadException error) {
        Snackbar.make(imageView, "Problem while loading image", Snackbar.LENGTH_SHORT).show();
        // The spinner is hidden before the removal, so it stops even if the removal below throws.
        progressBar.setVisibility(View.GONE);

        try {

            // The ImageView's parent is the inflated footer item tagged with the path, the same
            // view the delete icon's parent gives.
            View parentView = (View) imageView.getParent();
            activity.selectedImagesContainer.removeView(parentView);
            ArrayList<String> selectedPaths = activity.selectionManager.getSelectedPaths();
            new StringBuilder("Selection size ").append(selectedPaths.size());
            String path = (String) parentView.getTag();
            activity.selectionManager.photoAdapter.deselectPhoto(path);
            activity.updateSelectionUi();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource) {
        progressBar.setVisibility(View.GONE);
        return false;
    }
}
