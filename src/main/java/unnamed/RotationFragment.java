/*
 * Holds the angle in the shared static ColorDefaults.angle. The seek bar and both rotate buttons
 * write through to the listener, and lifting a finger ends the rotation through onRotationEnd.
 * syncSeekBars redraws the bar from the shared angle on creation and whenever the fragment becomes
 * visible.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.slideshowmaker.videoeditor.R;

/**
 * Rotation of the selected text, working like TextRotateControlFragment but on the text's angle
 * (ColorDefaults.angle). The bar holds (angle + 180) * 2 for angles -180..180.
 */
public class RotationFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set only by newInstance. A system-recreated instance has it null, which every callback
     * checks.
     */
    EditorActions listener;
    private SeekBar seekBar;

    public static RotationFragment newInstance(EditorActions listener) {
        RotationFragment fragment = new RotationFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "rotation" argument, when present, overrides the shared angle before the view is
        // built.
        if (getArguments() != null && getArguments().containsKey("rotation")) {
            ColorDefaults.angle = getArguments().getFloat("rotation");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_rotate_ui_control_fragment, container, false);
        // Portrait uses the uiControl bar. Landscape uses sbControl and is the only orientation
        // whose cancel button is wired.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBar = (SeekBar) view.findViewById(R.id.uiControl);
        } else {
            seekBar = (SeekBar) view.findViewById(R.id.sbControl);
            view.findViewById(R.id.btnCancel).setOnClickListener(this);
        }
        view.findViewById(R.id.btnAntiClockWiseRotate).setOnTouchListener(this);
        view.findViewById(R.id.btnClockWiseRotate).setOnTouchListener(this);
        // 720 is 360 degrees in half-degree steps, matching the (angle + 180) * 2 mapping.
        seekBar.setMax(720);
        syncSeekBars();
        seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Resyncs when the fragment becomes visible, so an angle changed elsewhere shows.
            syncSeekBars();
        }
    }

    public final void syncSeekBars() {
        if (seekBar != null) {
            // an angle outside -180..180, such as the 360 of a text without one, shows as 0
            float angle = Math.abs(ColorDefaults.angle) <= 180 ? ColorDefaults.angle : 0;
            // An angle of -90 gives (90) * 2 = 180, and 180 gives 720.
            seekBar.setProgress(Math.round((angle + 180) * 2));
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && listener != null) {
            // Progress 181 gives 90.5, which rounds to 91, so -89. Half steps collapse to whole
            // degrees.
            ColorDefaults.angle = Math.round(progress / 2f) - 180;
            listener.onRotationChanged(ColorDefaults.angle);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Fires even when the drag did not change the value.
        if (listener != null) {
            listener.onRotationEnd();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            // Does nothing when the back stack is empty.
            fragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener == null) {
            // Touches are consumed even without a listener, so the buttons never fall through to a
            // click.
            return true;
        }
        // Any view other than the anticlockwise button counts as clockwise.
        if (v.getId() == R.id.btnAntiClockWiseRotate) {
            // Runs for every touch event, including down, each move and up, so holding and moving
            // a finger rotates repeatedly.
            listener.onRotateAntiClockwise();
        } else {
            listener.onRotateClockwise();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onRotationEnd();
        }
        return true;
    }
}
