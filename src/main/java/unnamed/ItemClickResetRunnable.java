/*
 * Sets the handler's clickEnabled flag back to true when run, so item clicks are handled again.
 */
package unnamed;

final class ItemClickResetRunnable implements Runnable {
    final MusicItemClickHandler itemClickListener;

    ItemClickResetRunnable(MusicItemClickHandler itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void run() {
        itemClickListener.clickEnabled = true;
    }
}
