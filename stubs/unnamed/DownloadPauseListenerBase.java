// Stand-in for PRDownloader's OnPauseListener (the app never pauses, so it declares nothing).
package unnamed;

public interface DownloadPauseListenerBase
{
}
