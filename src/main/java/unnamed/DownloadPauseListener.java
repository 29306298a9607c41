/*
 * Holds the fragment for a request's pause listener and declares no methods of its own.
 */
package unnamed;

final class DownloadPauseListener implements DownloadPauseListenerBase {
    final AudioCategoryFragment fragment;

    DownloadPauseListener(AudioCategoryFragment fragment) {
        this.fragment = fragment;
    }
}
