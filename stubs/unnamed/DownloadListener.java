// Stand-in for PRDownloader's OnDownloadListener.
package unnamed;

public interface DownloadListener
{
    void onDownloadFinished();

    void onDownloadFailed(DownloadError error);
}
