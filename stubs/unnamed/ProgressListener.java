// Stand-in for PRDownloader's OnProgressListener.
package unnamed;

public interface ProgressListener
{
    void onDownloadProgress(DownloadProgress progress);
}
