/*
 * Text colour strip: it highlights ColorDefaults.color, and on a pick it stores the colour there
 * and passes it to onTextColorChanged.
 */
package unnamed;

/**
 * Text colour strip.
 */
public class ColorFragment extends ColorStripFragment {
    public static ColorFragment newInstance(EditorActions listener) {
        ColorFragment fragment = new ColorFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Call after ColorDefaults.color changes elsewhere, so the highlight follows the new value.
     */
    public final void syncSelection() {
        syncHighlight();
    }

    @Override
    int value() {
        return ColorDefaults.color;
    }

    @Override
    void onPick(int color) {
        ColorDefaults.color = color;
        listener.onTextColorChanged(color);
    }
}
