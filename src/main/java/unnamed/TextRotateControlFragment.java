/*
 * Rotation control for text: a slider plus press-and-hold clockwise and anticlockwise buttons that
 * report to EditorActions. In portrait the slider is horizontal; otherwise it is vertical and
 * comes with a cancel button. The slider shows ColorDefaults.rotationAngle, mapped from -180..180
 * to 0..360 by normalizeAngle and doubled into progress, and user drags are mapped back and sent
 * through onRotationChanged. The end of a drag and the release of a button both call
 * onRotationEnd. Which widgets exist depends on the orientation when the view is created, and each
 * later step repeats that test.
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
import android.widget.ImageView;
import android.widget.SeekBar;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.slideshowmaker.videoeditor.R;

public class TextRotateControlFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set only through newInstance. Every callback checks it for null, so an instance built any
     * other way reports nothing.
     */
    EditorActions listener;
    private ImageView btnCancel, btnAntiClockWise, btnClockWise;
    private SeekBar seekBar;
    private VerticalSeekBar verticalSeekBar;
    /**
     * When arguments exist, it is replaced by the "rotation" argument, which is 0 if the key is
     * missing. The slider itself follows ColorDefaults.rotationAngle, not this field.
     */
    private float rotation = 360.0f;

    public static TextRotateControlFragment newInstance(EditorActions listener) {
        TextRotateControlFragment fragment = new TextRotateControlFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            rotation = bundle.getFloat("rotation");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-syncs the slider each time the page becomes visible, since the angle may have changed
        // while it was hidden.
        if (isVisibleToUser) {
            syncSeekBar();
        }
    }

    /**
     * Progress is twice the normalized angle: for example, rotationAngle -90 normalizes to 90 and
     * gives progress 180. The null checks cover calls before the view exists; other exceptions are
     * only logged.
     */
    public final void syncSeekBar() {
        try {
            int mOrientation = getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (seekBar != null) {
                    seekBar.setProgress((int) (normalizeAngle(ColorDefaults.rotationAngle) * 2));
                }
            } else {
                if (verticalSeekBar != null) {
                    verticalSeekBar.setProgress((int) (normalizeAngle(ColorDefaults.rotationAngle) * 2));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_rotate_ui_control_fragment, container, false);
        try {
            btnAntiClockWise = (ImageView) view.findViewById(R.id.btnAntiClockWiseRotate);
            btnClockWise = (ImageView) view.findViewById(R.id.btnClockWiseRotate);
            // Only the widgets for the current orientation are looked up, and the rest stay null;
            // onViewCreated relies on the same orientation test when attaching listeners.
            int mOrientation = getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                seekBar = (SeekBar) view.findViewById(R.id.uiControl);
                seekBar.setProgress((int) (normalizeAngle(ColorDefaults.rotationAngle) * 2));
            } else {
                btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
                verticalSeekBar = (VerticalSeekBar) view.findViewById(R.id.sbControl);
                verticalSeekBar.setProgress((int) (normalizeAngle(ColorDefaults.rotationAngle) * 2));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnAntiClockWise.setOnTouchListener(this);
        btnClockWise.setOnTouchListener(this);
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBar.setOnSeekBarChangeListener(this);
        } else {
            btnCancel.setOnClickListener(this);
            verticalSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && listener != null) {
            // map the seek bar angle (0..360) back to a rotation in -180..180
            float angle = Math.round(seekBar.getProgress() / 2.0f);
            float rotationValue = 0.0f;
            if (angle >= 181 && angle <= 359) {
                rotationValue = Math.abs(180 - angle);
            } else if (angle >= 1 && angle <= 179) {
                rotationValue = 0 - (180 - angle);
            } else if (angle == 0) {
                rotationValue = -180;
            } else if (angle == 360) {
                rotationValue = 180;
            }
            listener.onRotationChanged(rotationValue);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Called when a drag on either slider ends.
        if (listener != null) {
            listener.onRotationEnd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Cancel pops the back stack of the manager that holds this fragment, immediately,
                // when that stack has entries.
                FragmentManager fm = getFragmentManager();
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                } else {
                    new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
                }
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case R.id.btnAntiClockWiseRotate:
                if (listener != null) {
                    listener.onRotateAntiClockwise();
                }
                break;
            case R.id.btnClockWiseRotate:
                if (listener != null) {
                    listener.onRotateClockwise();
                }
                break;

        }

        // Every touch event, including moves, runs the rotate step above, and returning true
        // consumes the whole gesture. ACTION_UP also ends the rotation.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onRotationEnd();
            }
        }

        return true;
    }

    /**
     * Maps -180..180 to 0..360, with 0 degrees at 180. For example, 90 becomes 270 and -90 becomes
     * 90. Anything outside those ranges, such as 0, 0.5 or 200, gives 180.
     */
    private static float normalizeAngle(float value) {
        if (value >= 1 && value <= 180) {
            return (value + 180);
        } else if (value <= -1 && value >= -180) {
            return 180 - Math.abs(value);
        } else if (value == 0 || value == 0) {
            return 180;
        } else {
            return 180;
        }
    }
}
