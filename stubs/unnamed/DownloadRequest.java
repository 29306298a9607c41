// Stand-in for PRDownloader's DownloadRequest: one download job and its listeners.
package unnamed;

import java.util.concurrent.Future;

public class DownloadRequest
{
    public final String url, dirPath, fileName;
    /**
     * Never called here; PRDownloader calls it on start or resume.
     */
    public DownloadResumeListenerBase resumeListener;
    public DownloadPauseListenerBase pauseListener;
    public DownloadStartListener dismissListener;
    public ProgressListener progressListener;
    public DownloadListener callback;
    public int downloadId, sequenceNumber;
    public volatile DownloadStatus status;
    public Future<?> future;

    public DownloadRequest(DownloadParams params)
    {
        url = params.url;
        dirPath = params.dirPath;
        fileName = params.fileName;
    }
}
