/*
 * Shows the settings panel for the currently selected eraser tool. A static mode code decides
 * whether the tool panel is visible and how the size slider is set up. The cursor offset slider is
 * always set up. Initial slider values come from the static EraserSettings fields. Slider moves
 * update the value text and go to the EraserListener, and the background button asks the listener
 * to swap the canvas background.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

public final class EraserSubMenuFragment extends Fragment implements View.OnClickListener,
        AppCompatSeekBar.OnSeekBarChangeListener {

    private static String TAG = "MenuEraserFrag";
    /**
     * Static, so it is shared by every instance, and each newInstance call overwrites it.
     * Whichever instance inflates next uses the latest value, so a sub-menu must be created and
     * shown before the next newInstance call.
     */
    private static int mode;

    private TextView cursorOffsetText;
    private TextView manualSizeText;
    private TextView labelText;
    private LinearLayout btnBgColor;
    private ImageView bgColorImage;
    private LinearLayout toolPanel;

    private EraserListener listener = null;

    public static EraserSubMenuFragment newInstance(EraserListener listener, int mode) {
        EraserSubMenuFragment f = new EraserSubMenuFragment();
        f.listener = listener;
        EraserSubMenuFragment.mode = mode;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_menu_eraser, container, false);

        cursorOffsetText = (TextView) rootView.findViewById(R.id.seekBarCursorOffsetValue);
        manualSizeText = (TextView) rootView.findViewById(R.id.seekBarManualSizeValue);
        labelText = (TextView) rootView.findViewById(R.id.seekBarLabel);
        btnBgColor = (LinearLayout) rootView.findViewById(R.id.btnBGColor);
        bgColorImage = (ImageView) rootView.findViewById(R.id.bgColor);
        toolPanel = (LinearLayout) rootView.findViewById(R.id.toolPanel);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatSeekBar seekBarSize = (AppCompatSeekBar) view.findViewById(R.id.seekbar_size);
        AppCompatSeekBar seekBarOffset = (AppCompatSeekBar) view.findViewById(R.id.seekbar_offset);

        // Any non-zero mode shows the panel and zoom (0) hides it. A mode that the switch below
        // does not handle is hidden again by its default branch.
        setToolPanelVisible(mode != 0);
        // init cursor offset slider
        seekBarOffset.setMax(400);
        seekBarOffset.setProgress(EraserSettings.cursorOffset);
        cursorOffsetText.setText(String.format(getString(R.string.text_int), EraserSettings.cursorOffset / 2));

        switch (mode) {
            // Auto mode, code 4, uses the size slider for a label threshold from 0 to 50.
            case 4:
                seekBarSize.setMax(50);
                seekBarSize.setProgress(EraserSettings.labelThreshold);
                labelText.setText(R.string.label_threshold);
                manualSizeText.setText(String.format(getString(R.string.text_int), EraserSettings.labelThreshold));
                break;
            case 1:
            case 2:
            case 7:
                // init manual size slider
                seekBarSize.setMax(100);
                seekBarSize.setProgress((int) EraserSettings.manualSize);
                labelText.setText(R.string.manual_size);
                manualSizeText.setText(String.format(getString(R.string.text_int), (int) EraserSettings.manualSize));
                break;
            default:
                setToolPanelVisible(false);
        }

        // The listeners are attached only after the initial setProgress calls, so loading the
        // stored values does not send them back to the EraserListener.
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarOffset.setOnSeekBarChangeListener(this);
        btnBgColor.setOnClickListener(this);
    }

    private void setToolPanelVisible(boolean flag) {
        if (flag) {
            toolPanel.setVisibility(View.VISIBLE);
        } else {
            toolPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic changes are forwarded too. With a null listener
        // neither the text nor any setting is updated.
        switch (seekBar.getId()) {
            case R.id.seekbar_offset:
                if (listener != null) {
                    cursorOffsetText.setText(String.format(getString(R.string.text_int), progress / 2));
                    // The listener gets the raw 0 to 400 progress, not the halved value shown.
                    listener.setOffset(progress);
                }
                break;
            case R.id.seekbar_size:
                if (listener != null) {
                    manualSizeText.setText(String.format(getString(R.string.text_int), progress));
                    listener.setSize(progress);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // darkBackground is only read here. Dark selects the light canvas with the dark icon, and
        // light selects the dark canvas with the light icon. Whether a second tap flips back
        // depends on the listener updating that flag.
        if (v.getId() == R.id.btnBGColor && listener != null) {
            if (EraserSettings.darkBackground) {
                listener.setBackground(R.drawable.er_canvas_background);
                bgColorImage.setImageResource(R.drawable.er_img_icon_change_bg_dark);
            } else {
                listener.setBackground(R.drawable.er_canvas_background_dark);
                bgColorImage.setImageResource(R.drawable.er_img_icon_change_bg_light);
            }
        }
    }

}
