/*
 * Handles the Cancel button of the download dialog by looking up the request for the fragment's
 * current downloadId in the shared DownloadManager and cancelling it.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
    final AudioCategoryFragment fragment;

    CancelDownloadListener(AudioCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        int downloadId = fragment.downloadId;

        DownloadManager instance = DownloadManager.getInstance();
        DownloadRequest download = instance.downloads.get(downloadId);
        instance.cancel(download);
    }
}
