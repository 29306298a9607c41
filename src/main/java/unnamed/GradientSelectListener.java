/*
 * Adapter callback for BackgroundGradientDialog. It stores the tapped position so Done reports it,
 * and when a host listener is set it forwards the tapped item through onGradientClicked.
 */
package unnamed;

final class GradientSelectListener implements GradientAdapter.GradientSelectionListener {
    private final BackgroundGradientDialog dialog;

    GradientSelectListener(BackgroundGradientDialog bgGradientDialog) {
        this.dialog = bgGradientDialog;
    }

    @Override
    public void onItemClick(final int position, final BackgroundItem bgItem) {
        this.dialog.selectedPosition = position;
        if (this.dialog.listener != null) {
            this.dialog.listener.onGradientClicked(bgItem);
        }
    }
}
