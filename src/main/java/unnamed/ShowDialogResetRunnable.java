/*
 * Has the same effect as ItemClickResetRunnable: sets the handler's clickEnabled flag back to true
 * when run.
 */
package unnamed;

final class ShowDialogResetRunnable implements Runnable {
    final MusicItemClickHandler itemClickListener;

    ShowDialogResetRunnable(MusicItemClickHandler itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void run() {
        itemClickListener.clickEnabled = true;
    }
}
