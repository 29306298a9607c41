/*
 * Line-spacing slider built on SliderControlFragment with the key "line_spacing", 100 and 1f. It
 * reads and writes the shared ColorDefaults.lineSpacing and reports each slide to the listener.
 */
package unnamed;

public class LineSpacingFragment extends SliderControlFragment {
    public LineSpacingFragment() {
        super("line_spacing", 100, 1f);
    }

    public static LineSpacingFragment newInstance(EditorActions listener) {
        LineSpacingFragment fragment = new LineSpacingFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    float value() {
        return ColorDefaults.lineSpacing;
    }

    @Override
    void setValue(float value) {
        ColorDefaults.lineSpacing = value;
    }

    @Override
    void onSlide(float value) {
        listener.onLineSpacingChanged(value);
    }
}
