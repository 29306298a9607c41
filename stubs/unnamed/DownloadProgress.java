// Stand-in for PRDownloader's Progress: bytes written so far and the full size.
package unnamed;

public class DownloadProgress
{
    public final long currentBytes, totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes)
    {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
