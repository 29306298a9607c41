/*
 * Handles taps in an audio category list through two ResultCallback entries that share one
 * clickEnabled flag. onSaved opens an AudioPreviewDialog with the file's details. onEvent previews
 * an item that is already downloaded from its file in the picker folder, or closes any open
 * preview and starts the download. Each entry clears the flag before acting, so further taps are
 * ignored while it is false. Both entries post a runnable 500 ms later whether or not the tap was
 * handled.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import java.io.File;

final class MusicItemClickHandler implements ResultCallback {
    final AudioCategoryFragment fragment;
    boolean clickEnabled;

    MusicItemClickHandler(AudioCategoryFragment fragment) {
        this.fragment = fragment;
        // Starts enabled so the first tap is handled.
        clickEnabled = true;
    }

    @Override
    public void onSaved(String uri, String title, boolean isDownload, String duration) {
        if (clickEnabled) {
            new StringBuilder("[onItemClick] bottomDialogPlayDownloadFragment ").append(clickEnabled);
            clickEnabled = false;

            // A new dialog replaces the field on each handled tap, so the dismiss in onEvent
            // closes the most recent one.
            fragment.bottomDialogPlayDownloadFragment = new AudioPreviewDialog();

            try {
                // Without the host activity there is no fragment manager, so the dialog is created
                // but never shown.
                if (fragment.baseActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FILE_URI", uri);
                    bundle.putString("FILE_TITLE", title);
                    bundle.putBoolean("FILE_IS_DOWNLOAD", isDownload);
                    bundle.putBoolean("TRIMMER_ENABLE", AudioPickerSettings.getInstance().isRequested);
                    bundle.putString("FILE_TIME", duration);

                    fragment.bottomDialogPlayDownloadFragment.setArguments(bundle);
                    fragment.bottomDialogPlayDownloadFragment.show(fragment.baseActivity.getSupportFragmentManager(), fragment.bottomDialogPlayDownloadFragment.getTag());
                }
            } catch (Exception e) {
                //Issue With Bottom Dialog Preview File  !!!!!
            }
        }

        // Posted even when the tap was ignored.
        new Handler().postDelayed(new ShowDialogResetRunnable(this), 500L);
    }

    @Override
    public void onEvent(int position, Object object) {
        if (clickEnabled) {
            new StringBuilder("[onItemClick]startAudioEditor ").append(clickEnabled);
            clickEnabled = false;

            MusicItem data = (MusicItem) object;

            if (data.isDownloaded()) {

                // All four values are needed to build the file path; if any is null, the tap is
                // used up and nothing opens.
                if (data.getTitle() != null && data.getDuration() != null
                        && data.getAudioFile() != null && fragment.categoryName != null) {

                    new StringBuilder("onItemClick : TITLE: ").append(data.getTitle()).append(" TIME: ").append(data.getDuration()).append("URl: ").append(data.getAudioFile());

                    String folderPath = AudioPickerSettings.getInstance().folderPath;
                    String fileName = AudioCategoryFragment.buildFileName(data.getAudioFile(), data.getTitle(), fragment.categoryName);
                    // For folder "/sdcard/Audio" and file name "a.mp3", the path passed on is
                    // "/sdcard/Audio/a.mp3", then turned into a file URI.
                    String uri = AudioUtils.toFileUri(folderPath + File.separator + fileName);

                    AudioCategoryFragment.openAudioPreview(fragment, uri, data.getTitle(), data.getDuration());
                }

            } else {

                if (fragment.bottomDialogPlayDownloadFragment != null) {
                    // Allowing state loss lets the preview close even after the activity has saved
                    // its state.
                    fragment.bottomDialogPlayDownloadFragment.dismissAllowingStateLoss();
                }

                AudioCategoryFragment.downloadSelectedFile(fragment, data, position);

                new StringBuilder("ITEM CLICk:").append(position).append(" ITEm URl: ").append(data.getAudioFile());
            }
        }

        new Handler().postDelayed(new ItemClickResetRunnable(this), 500L);
    }
}
