/*
 * Letter-spacing slider built on SliderControlFragment with the key "latter_spacing", 100 and
 * 100f. It reads and writes the shared ColorDefaults.letterSpacing and reports each slide to the
 * listener.
 */
package unnamed;

public class LetterSpacingFragment extends SliderControlFragment {
    public LetterSpacingFragment() {
        super("latter_spacing", 100, 100f);
    }

    public static LetterSpacingFragment newInstance(EditorActions listener) {
        LetterSpacingFragment fragment = new LetterSpacingFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    float value() {
        return ColorDefaults.letterSpacing;
    }

    @Override
    void setValue(float value) {
        ColorDefaults.letterSpacing = value;
    }

    @Override
    void onSlide(float value) {
        listener.onLetterSpacingChanged(value);
    }
}
