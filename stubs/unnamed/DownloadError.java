// Stand-in for PRDownloader's Error: what made a download fail.
package unnamed;

public class DownloadError
{
    public boolean connectionError, serverError;
}
