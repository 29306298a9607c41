/*
 * Zoom tool panel that turns seek-bar drags and button presses into calls on an EditorActions
 * callback. Which views exist depends on orientation: onCreateView finds the horizontal bar in
 * portrait, or the vertical bar and cancel button in landscape, and onViewCreated wires listeners
 * to the same set, so the two methods must agree. A seek-bar drag reports a direction by comparing
 * the new progress with the last level kept in zoomLevel. The buttons report zoom in or out on
 * every touch event and a touch end on release.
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

/**
 * Zoom tool with a seek bar (horizontal in portrait, vertical in landscape) and press-and-hold
 * zoom buttons. Only the landscape layout has a cancel button.
 */
public class TextZoomControlFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set only by newInstance and not saved with the fragment, so an instance the system recreates
     * has no callback and every report is skipped.
     */
    EditorActions callback;
    private float zoom = 1.0f;
    private ImageView btnCancel;

    private ImageView btnZoomIn;
    private ImageView btnZoomOut;

    //Horizontal bar in portrait, vertical bar in landscape
    private SeekBar seekBarHorizontal;
    private VerticalSeekBar seekBarVertical;

    //zoom level
    private int zoomLevel = (int) ColorDefaults.zoom;

    public static TextZoomControlFragment newInstance(EditorActions zoomCallback) {
        TextZoomControlFragment fragment = new TextZoomControlFragment();
        fragment.callback = zoomCallback;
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the fragment becomes visible, the bar snaps back to ColorDefaults.zoom.
            syncSeekBars();
        }
    }

    /**
     * A programmatic setProgress reaches onProgressChanged with fromUser false, so no zoom is
     * reported. zoomLevel is left unchanged.
     */
    public final void syncSeekBars() {
        try {
            // Only the current orientation's bar exists; the null checks cover a call before
            // onCreateView, and any error is printed and swallowed.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (seekBarHorizontal != null) {
                    seekBarHorizontal.setProgress((int) ColorDefaults.zoom);
                }
            } else {
                if (seekBarVertical != null) {
                    seekBarVertical.setProgress((int) ColorDefaults.zoom);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.text_zoom_ui_control_fragment, container, false);
        try {
            btnZoomIn = (ImageView) view.findViewById(R.id.btnZoomIn);
            btnZoomOut = (ImageView) view.findViewById(R.id.btnZoomOut);
            // The views found here must match those wired in onViewCreated; a layout missing one
            // of these ids leaves a null that fails there, outside this try.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                seekBarHorizontal = (SeekBar) view.findViewById(R.id.uiControl);
                seekBarHorizontal.setProgress((int) ColorDefaults.zoom);
            } else {
                btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
                seekBarVertical = (VerticalSeekBar) view.findViewById(R.id.sbControl);
                seekBarVertical.setProgress((int) ColorDefaults.zoom);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return view;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touch listeners rather than click listeners, so every move event while a button is held
        // sends another zoom step.
        btnZoomIn.setOnTouchListener(this);
        btnZoomOut.setOnTouchListener(this);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBarHorizontal.setOnSeekBarChangeListener(this);
        } else {
            btnCancel.setOnClickListener(this);
            seekBarVertical.setOnSeekBarChangeListener(this);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (callback != null) {
                int defaultZoom = 15;
                // The rule is the same whether progress is above 15 or not: a value at or below
                // the last level reports false (out), above it reports true (in). For example,
                // last level 40 and a drag to 42 reports true and stores 42; an equal value
                // reports false.
                if(seekBar.getProgress()>defaultZoom){
                    if(seekBar.getProgress()<=zoomLevel){
                        zoomLevel = seekBar.getProgress();
                        callback.onZoomChanged(false);
                    }else {
                        zoomLevel = seekBar.getProgress();
                        callback.onZoomChanged(true);
                    }
                }else{
                    if(seekBar.getProgress()<=zoomLevel){
                        zoomLevel = seekBar.getProgress();
                        callback.onZoomChanged(false);
                    }else {
                        zoomLevel = seekBar.getProgress();
                        callback.onZoomChanged(true);
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ends the gesture once per drag, after the steps sent by onProgressChanged.
        if (callback != null) {
            callback.onZoomTouchEnd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Cancel pops the parent manager's back stack at once when it has entries;
                // otherwise no action is taken.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    new StringBuilder("Back Stack Entry Count : ")
                            .append(getChildFragmentManager().getBackStackEntryCount());
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            // Down, move and up events all send one zoom step, so holding and moving the finger
            // repeats the step.
            case R.id.btnZoomIn:
                if (callback != null) {
                    callback.onZoomIn();
                }
                break;
            case R.id.btnZoomOut:
                if (callback != null) {
                    callback.onZoomOut();
                }
                break;
        }
        // The up event sends its step and then the gesture end; a cancel event sends only the
        // step.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (callback != null) callback.onZoomTouchEnd();
        }
        // Returning true consumes the event, so the button keeps receiving the rest of the
        // gesture.
        return true;
    }
}
