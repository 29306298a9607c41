/*
 * Keeps the slider's value in the shared static ColorDefaults.defaultOpacity, which is read on
 * every sync and written on every change. While the bar moves, the float value goes to
 * onAlphaChanged. On release it goes to onOpacityChanged as an int. newInstance sets the listener
 * directly on the fragment.
 */
package unnamed;

import android.os.Bundle;

/**
 * Opacity of the selected sticker: moving shows it live, letting go applies and records it.
 */
public class OpacityControlFragment extends SliderControlFragment {
    public OpacityControlFragment() {
        super("opacity", 100, 1f);
    }

    /**
     * With a null opacity no arguments bundle is attached at all. The "opacity" key matches the
     * key handed to the superclass constructor.
     */
    public static OpacityControlFragment newInstance(EditorActions listener, Integer opacity) {
        OpacityControlFragment fragment = new OpacityControlFragment();
        fragment.listener = listener;
        if (opacity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("opacity", opacity);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Public entry to the base class's syncSeekBars, so a holder can redraw the bar from the
     * current shared value.
     */
    public final void syncOpacity() {
        syncSeekBars();
    }

    @Override
    float value() {
        return ColorDefaults.defaultOpacity;
    }

    @Override
    void setValue(float value) {
        ColorDefaults.defaultOpacity = value;
    }

    @Override
    void onSlide(float value) {
        listener.onAlphaChanged(value);
    }

    @Override
    void onRelease(float value) {
        // The cast truncates toward zero, so a release at 37.9 is reported as 37.
        listener.onOpacityChanged((int) value);
    }
}
