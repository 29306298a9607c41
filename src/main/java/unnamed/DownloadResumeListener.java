/*
 * Holds the fragment for a request's resume listener and declares no methods of its own.
 */
package unnamed;

final class DownloadResumeListener implements DownloadResumeListenerBase {
    final AudioCategoryFragment fragment;

    DownloadResumeListener(AudioCategoryFragment fragment) {
        this.fragment = fragment;
    }
}
