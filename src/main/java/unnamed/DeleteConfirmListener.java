/*
 * Passes the delete confirmation result to AudioMusicFragment: -1 clears the music through
 * resetMusic, and any other result is ignored.
 */
package unnamed;

final class DeleteConfirmListener implements DialogResultListener {
    private final AudioMusicFragment fragment;

    DeleteConfirmListener(AudioMusicFragment audioMusicFragment) {
        this.fragment = audioMusicFragment;
    }

    @Override
    public void onResult(int i, Object obj) {
        if (i == -1) {
            this.fragment.resetMusic();
        }
    }
}
