// Stand-in for PRDownloader's Status.
package unnamed;

public enum DownloadStatus
{
    QUEUED, RUNNING, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
