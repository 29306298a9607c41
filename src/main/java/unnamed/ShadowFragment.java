/*
 * Shadow panel on the shared slider: range 0 to 25 at scale 1, argument key "shadow", stored in
 * the static ColorDefaults.shadowDistance, and each user slide reported as a shadow radius change.
 */
package unnamed;

public class ShadowFragment extends SliderControlFragment {
    public ShadowFragment() {
        super("shadow", 25, 1f);
    }

    public static ShadowFragment newInstance(EditorActions listener) {
        ShadowFragment fragment = new ShadowFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    float value() {
        return ColorDefaults.shadowDistance;
    }

    @Override
    void setValue(float value) {
        ColorDefaults.shadowDistance = value;
    }

    @Override
    void onSlide(float value) {
        listener.onShadowRadiusChanged(value);
    }
}
