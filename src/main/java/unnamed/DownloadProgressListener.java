/*
 * Converts the download's byte counts into a whole percentage and passes it to the fragment's
 * progress dialog.
 */
package unnamed;

final class DownloadProgressListener implements ProgressListener {
    final AudioCategoryFragment fragment;

    DownloadProgressListener(AudioCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadProgress(DownloadProgress downloadProgress) {
        // Multiplying in long before dividing avoids int overflow: 512000 of 2048000 bytes gives
        // 51200000 / 2048000 = 25. A totalBytes of 0 would throw ArithmeticException.
        int progressPercent = (int) (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes);
        AudioCategoryFragment.updateDownloadProgress(fragment, progressPercent);
    }
}
