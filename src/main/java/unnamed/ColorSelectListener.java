package unnamed;

final class ColorSelectListener implements ColorPickerAdapter2.ColorSelectionListener {
    private final BackgroundColorDialog dialog;

    ColorSelectListener(BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorSelected(int position) {
        // Tapping the already selected position is ignored, so onColorSelected does not fire twice
        // for the same color.
        if (this.dialog.selectedPosition == position) {
            return;
        }
        this.dialog.selectedPosition = position;
        if (this.dialog.listener != null && this.dialog.isBackground) {
            this.dialog.listener.onColorSelected(position);
        }

    }
}
