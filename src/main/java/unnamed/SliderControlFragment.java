package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.slideshowmaker.videoeditor.R;

/**
 * One-slider panel, laid out like the zoom panel: a SeekBar in portrait, a VerticalSeekBar and a
 * cancel button in landscape. The slider shows value() times scale; each user move stores the new
 * value and reports it through onSlide, and letting go calls onRelease.
 */
public abstract class SliderControlFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    EditorActions listener;
    private final String argKey;
    private final int max;
    private final float scale;
    private SeekBar seekBar;

    SliderControlFragment(String argKey, int max, float scale) {
        this.argKey = argKey;
        this.max = max;
        this.scale = scale;
    }

    abstract float value();

    abstract void setValue(float value);

    abstract void onSlide(float value);

    /** Text panels commit the finished change as a text refresh. */
    void onRelease(float value) {
        listener.onTextStickerRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // landscape buttons pass the sticker's value; the tabs read the defaults seeded before
        Bundle bundle = getArguments();
        if (bundle != null && bundle.get(argKey) instanceof Number) {
            setValue(((Number) bundle.get(argKey)).floatValue());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_slider_ui_control_fragment, container, false);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBar = (SeekBar) view.findViewById(R.id.uiControl);
        } else {
            seekBar = (SeekBar) view.findViewById(R.id.sbControl);
            view.findViewById(R.id.btnCancel).setOnClickListener(this);
        }
        seekBar.setMax(max);
        syncSeekBars();
        seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            syncSeekBars();
        }
    }

    /** Moves the slider to the current value; this reports nothing. */
    public final void syncSeekBars() {
        if (seekBar != null) {
            seekBar.setProgress(Math.round(value() * scale));
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && listener != null) {
            setValue(progress / scale);
            onSlide(progress / scale);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            onRelease(bar.getProgress() / scale);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }
}
