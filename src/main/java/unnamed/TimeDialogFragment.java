/*
 * Bottom sheet for choosing how long each slide lasts, stored as VideoConfig.getInstance().scale.
 * The seek bar works in tenths: its range is 0 to 100, its start position is ten times the current
 * scale, and the value label shows progress divided by ten as the bar moves. Only the yes button
 * writes a new scale, calling onSlideDurationChanged when it changed, before it dismisses. The
 * sheet is made non-hideable through the same reflection as the ratio sheet.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.lang.reflect.Field;

public final class TimeDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static String TAG = "BSDTimeFragment";
    private EditorListener callback;
    private AppCompatSeekBar durationSeekBar;
    private TextView valueText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (EditorListener) context;
    }

    public static TimeDialogFragment newInstance() {
        return new TimeDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_video_time, null);
        dialog.setContentView(view);

        // Set the dialog to not be hidden when swiping down
        try {
            Field behaviorField = dialog.getClass().getDeclaredField("mBehavior");
            behaviorField.setAccessible(true);
            final BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) behaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        durationSeekBar = view.findViewById(R.id.seekDuration);
        Button yesButton = view.findViewById(R.id.btnHeaderYes);
        TextView noButton = view.findViewById(R.id.btnHeaderNo);
        valueText = view.findViewById(R.id.valueSelected);
        TextView maxText = view.findViewById(R.id.maxValue);
        TextView minText = view.findViewById(R.id.minValue);
        // The min, max and current labels share one format resource, each filled with a scale
        // value.
        minText.setText(String.format(getString(R.string.value_time_duration), VideoConfig.minScale));
        maxText.setText(String.format(getString(R.string.value_time_duration), VideoConfig.maxScale));
        valueText.setText(String.format(getString(R.string.value_time_duration), VideoConfig.getInstance().scale));
        // Progress is the scale times ten, so 100 stands for 10.0.
        durationSeekBar.setMax(100);
        // The cast truncates: a scale of 2.55 gives 25.5, so the bar starts at 25.
        durationSeekBar.setProgress((int) (10.0f * VideoConfig.getInstance().scale));
        durationSeekBar.setOnSeekBarChangeListener( new android.widget.SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float progressVal = progress;
                // At progress 0 the label shows minScale (0 plus minScale) rather than zero; any
                // other progress shows progress / 10, so 37 shows 3.7.
                if (durationSeekBar.getProgress() == 0) {
                    progressVal = VideoConfig.minScale + progressVal;
                } else {
                    progressVal /= 10.0f;
                }
                valueText.setText( String.format(getString(R.string.value_time_duration), progressVal));
            }
        });
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeaderNo:
                try {
                    this.dismiss();
                    this.callback.onSheetClosed();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.btnHeaderYes:
                // Progress 0 is raised to minScale in tenths; if minScale were 0.5, progress
                // becomes 5 and the value 0.5.
                float progress = this.durationSeekBar.getProgress();
                if (progress == 0.0f) {
                    progress += 10.0f * VideoConfig.minScale;
                }
                // When progress is still not positive, because minScale is zero or less, the tap
                // falls through to default and leaves the sheet open.
                if (progress > 0.0f) {
                    // Turns tenths back into a scale: 37 becomes 3.7.
                    float value = progress / 10.0f;
                    float timeScale = VideoConfig.getInstance().scale;
                    // Setting an unchanged scale skips onSlideDurationChanged; the sheet is dismissed
                    // and onSheetClosed is called either way.
                    if (timeScale == value) {
                        new StringBuilder()
                                .append("Time selected ")
                                .append(value)
                                .append(" is same as ")
                                .append(timeScale);
                    } else {
                        VideoConfig.getInstance().scale = value;
                        if (this.callback != null) {
                            this.callback.onSlideDurationChanged();
                        }
                    }
                    this.dismiss();
                    this.callback.onSheetClosed();
                    return;
                }
            default:
                return;
        }
    }
}
