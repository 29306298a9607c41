// Stand-in for PRDownloader's OnCancelListener: called when a download is cancelled.
package unnamed;

public interface DownloadStartListener
{
    void onDownloadDismissed();
}
