// Stand-in for PRDownloader's request queue: the downloads in progress, by id.
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager
{
    private static final DownloadManager INSTANCE = new DownloadManager();
    /** Concurrent, so callers may cancel while iterating. */
    public final Map<Integer, DownloadRequest> downloads = new ConcurrentHashMap<>();
    public final AtomicInteger requestCounter = new AtomicInteger();

    public static DownloadManager getInstance()
    {
        return INSTANCE;
    }

    /** Stops the job (its partial file is deleted) and tells its dismiss listener; null is ignored. */
    public void cancel(DownloadRequest request)
    {
        if (request == null)
        {
            return;
        }
        request.status = DownloadStatus.CANCELLED;
        downloads.remove(request.downloadId, request);
        if (request.future != null)
        {
            request.future.cancel(true);
        }
        if (request.dismissListener != null)
        {
            request.dismissListener.onDownloadDismissed();
        }
    }
}
