package unnamed;

/**
 * Colour strip of stickers whose colour can change.
 */
public class ColorPickerFragment extends ColorStripFragment {
    public static ColorPickerFragment newInstance(EditorActions listener) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    public final void syncColor() {
        syncHighlight();
    }

    /** Clears the highlight, for a sticker whose colour no longer changes. */
    public final void resetColor() {
        if (adapter != null) {
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    int value() {
        return ColorDefaults.defaultColor;
    }

    @Override
    void onPick(int color) {
        ColorDefaults.defaultColor = color;
        listener.onStickerColorChanged(color);
    }
}
