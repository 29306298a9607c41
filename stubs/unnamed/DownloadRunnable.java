// Stand-in for PRDownloader's download task: HTTP GET into dirPath/fileName, callbacks on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable
{
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final DownloadRequest request;

    public DownloadRunnable(DownloadRequest request)
    {
        this.request = request;
    }

    @Override
    public void run()
    {
        if (request.status == DownloadStatus.CANCELLED)
        {
            return;
        }
        request.status = DownloadStatus.RUNNING;
        File dir = new File(request.dirPath);
        dir.mkdirs();
        File file = new File(dir, request.fileName);
        HttpURLConnection connection = null;
        final DownloadError error = new DownloadError();
        try
        {
            connection = (HttpURLConnection) new URL(ApiRequest.toServerUrl(request.url)).openConnection();
            if (connection.getResponseCode() >= 400)
            {
                error.serverError = true;
            } else
            {
                final long total = connection.getContentLengthLong();
                // Opens the output without append and sends no Range header, so every run writes
                // the file from byte zero, unlike PRDownloader, which can resume a paused download
                // from where it stopped.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file))
                {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n, lastPercent = -1;
                    while ((n = in.read(buffer)) != -1 && request.status != DownloadStatus.CANCELLED)
                    {
                        out.write(buffer, 0, n);
                        done += n;
                        // Only a known size gives progress, posted once per whole percent.
                        if (total > 0 && done * 100 / total != lastPercent)
                        {
                            lastPercent = (int) (done * 100 / total);
                            final DownloadProgress progress = new DownloadProgress(done, total);
                            post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (request.progressListener != null)
                                    {
                                        request.progressListener.onDownloadProgress(progress);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            error.connectionError = true;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        final boolean failed = error.serverError || error.connectionError;
        if (failed || request.status == DownloadStatus.CANCELLED)
        {
            file.delete();
        }
        if (request.status == DownloadStatus.CANCELLED)
        {
            return;
        }
        request.status = failed ? DownloadStatus.FAILED : DownloadStatus.COMPLETED;
        DownloadManager.getInstance().downloads.remove(request.downloadId, request);
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (request.callback == null)
                {
                    return;
                }
                if (failed)
                {
                    request.callback.onDownloadFailed(error);
                } else
                {
                    request.callback.onDownloadFinished();
                }
            }
        });
    }

    /** Posts to the main thread; nothing reaches the listeners once the request is cancelled. */
    private void post(final Runnable callback)
    {
        MAIN.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (request.status != DownloadStatus.CANCELLED)
                {
                    callback.run();
                }
            }
        });
    }
}
