/*
 * Closes the fragment's download dialog when the request reports that it was dismissed.
 */
package unnamed;

final class DownloadDismissListener implements DownloadStartListener {
    final AudioCategoryFragment fragment;

    DownloadDismissListener(AudioCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadDismissed() {
        fragment.dismissDialog();
    }
}
