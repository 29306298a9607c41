/*
 * Works like OpacityControlFragment but for text. The value lives in ColorDefaults.opacity, and
 * only live moves reach the listener, through onTextOpacityChanged. Release is not overridden
 * here.
 */
package unnamed;

public class OpacityFragment extends SliderControlFragment {
    public OpacityFragment() {
        super("opacity", 100, 1f);
    }

    public static OpacityFragment newInstance(EditorActions listener) {
        OpacityFragment fragment = new OpacityFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    float value() {
        return ColorDefaults.opacity;
    }

    @Override
    void setValue(float value) {
        ColorDefaults.opacity = value;
    }

    @Override
    void onSlide(float value) {
        listener.onTextOpacityChanged(value);
    }
}
