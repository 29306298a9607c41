// Stand-in for PRDownloader's status query by download id.
package unnamed;

public class DownloadStatusHelper
{
    /** Finished, failed and cancelled downloads leave the registry, so they answer UNKNOWN. */
    public static DownloadStatus getStatus(int downloadId)
    {
        DownloadRequest request = DownloadManager.getInstance().downloads.get(downloadId);
        return request == null ? DownloadStatus.UNKNOWN : request.status;
    }
}
