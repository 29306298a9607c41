// Stand-in for PRDownloader's download builder: what to fetch and where to save it.
package unnamed;

public class DownloadParams
{
    final String url, dirPath, fileName;

    public DownloadParams(String url, String dirPath, String fileName)
    {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
