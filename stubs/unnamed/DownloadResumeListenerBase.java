// Stand-in for PRDownloader's OnStartOrResumeListener (the app declares no callback in it).
package unnamed;

public interface DownloadResumeListenerBase
{
}
