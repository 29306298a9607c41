/*
 * Zoom panel for the editor, with a slider (a horizontal SeekBar in portrait, a vertical one in
 * landscape) and zoom-in and zoom-out buttons that report to the EditorActions listener. The
 * slider position comes from the static ColorDefaults.defaultZoom when the view is built and each
 * time syncProgress runs, either when the page becomes visible in a pager or when
 * StickerMainFragment.refreshFromBundle calls it. User drags are sent as a direction, compared
 * with lastProgress, rather than as an absolute value. Ending a drag or lifting off a button sends
 * onControlReleased.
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

public class ZoomControlFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    EditorActions listener;

    private SeekBar portraitSeekBar;
    private VerticalSeekBar landscapeSeekBar;
    private ImageView cancelButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    /**
     * Starts at 1.0 and is replaced by the "zoom" argument when arguments are present;
     * StickerMainFragment passes 15.
     */
    private float zoom = 1.0f;
    /**
     * direction reference for the slider; reset to ColorDefaults.defaultZoom whenever the slider
     * is reset
     */
    private int lastProgress = (int) ColorDefaults.defaultZoom;

    public static ZoomControlFragment newInstance(EditorActions listener) {
        ZoomControlFragment fragment = new ZoomControlFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            zoom = bundle.getFloat("zoom");
        }
    }

    /**
     * The pager adapter calls this as pages change. When this page becomes the visible one, the
     * slider is resynced from the shared default.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            syncProgress();
        }
    }

    /**
     * Copies ColorDefaults.defaultZoom, cut to an int (15.0 becomes 15), into lastProgress and
     * into whichever seek bar exists for the current orientation. Resetting lastProgress makes the
     * next drag compare against the synced position. The null checks cover calls made before
     * onCreateView, and the catch absorbs errors such as getResources failing while the fragment
     * is detached.
     */
    public final void syncProgress() {
        try {
            lastProgress = (int) ColorDefaults.defaultZoom;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (portraitSeekBar != null) {
                    portraitSeekBar.setProgress((int) ColorDefaults.defaultZoom);
                }
            } else {
                if (landscapeSeekBar != null) {
                    landscapeSeekBar.setProgress((int) ColorDefaults.defaultZoom);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_zoom_ui_control_fragment, container, false);
        try {
            zoomInButton = (ImageView)view.findViewById(R.id.btnZoomIn);
            zoomOutButton = (ImageView)view.findViewById(R.id.btnZoomOut);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitSeekBar = (SeekBar)view.findViewById(R.id.uiControl);
                portraitSeekBar.setProgress((int) ColorDefaults.defaultZoom);
            } else {
                cancelButton = (ImageView)view.findViewById(R.id.btnCancel);
                landscapeSeekBar = (VerticalSeekBar)view.findViewById(R.id.sbControl);
                landscapeSeekBar.setProgress((int) ColorDefaults.defaultZoom);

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
        zoomInButton.setOnTouchListener(this);
        zoomOutButton.setOnTouchListener(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitSeekBar.setOnSeekBarChangeListener(this);
        } else {
            cancelButton.setOnClickListener(this);
            landscapeSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Only user drags reach the listener, because setProgress calls from syncProgress and
     * onCreateView arrive with fromUser false. The direction is measured against the previous
     * position. Starting at 15, a drag to 18 sends onZoom(true) and stores 18; moving back to 17
     * then sends onZoom(false). An unchanged value also sends false.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (listener != null) {
                int currentProgress = seekBar.getProgress();
                // true when the progress went up since the last change
                boolean operation = false;
                if (currentProgress > 15) {
                    if (currentProgress <= lastProgress) {
                        lastProgress = currentProgress;
                    } else {
                        lastProgress = currentProgress;
                        operation = true;
                    }
                } else {
                    if (currentProgress <= lastProgress) {
                        lastProgress = currentProgress;
                    } else {
                        lastProgress = currentProgress;
                        operation = true;
                    }
                }
                listener.onZoom(operation);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Every end of a slider drag is reported as a release, whatever the final position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onControlReleased();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            FragmentManager manager01 = getFragmentManager();
            if (manager01 != null) {
                if (manager01.getBackStackEntryCount() > 0) {
                    manager01.popBackStackImmediate();
                    return;
                }
            }
            new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.btnZoomIn:
                if (listener != null) {
                    listener.onZoomIn();
                }
                break;
            case R.id.btnZoomOut:
                if (listener != null) {
                    listener.onZoomOut();
                }
                break;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onControlReleased();
            }
        }
        return true;
    }
}
