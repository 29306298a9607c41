/*
 * Adapter callback for BackgroundPatternDialog. It stores the tapped position for Done to report,
 * and when a host listener is set it forwards the position and item through onPatternClicked.
 */
package unnamed;

final class PatternSelectListener implements ResourceAdapter.ResourceSelectionListener {
    private final BackgroundPatternDialog dialog;

    PatternSelectListener(BackgroundPatternDialog bgPatternDialog) {
        this.dialog = bgPatternDialog;
    }

    @Override
    public void onItemClick(final int position, final BackgroundItem item) {
        this.dialog.selectedPosition = position;
        if (this.dialog.listener != null) {
            this.dialog.listener.onPatternClicked(position, item);
        }
    }
}
