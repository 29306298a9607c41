/*
 * Lets the user edit a start and an end time as hours, minutes and seconds in a bottom sheet that
 * cannot be swiped away. onCreateDialog splits the START_TIME and END_TIME arguments, in
 * milliseconds, into six text fields and keeps END_DURATION as the upper bound. Pressing OK or the
 * keyboard's Done on the end-seconds field runs validateAndApply, which parses the fields back
 * into milliseconds, checks them against each other and the bound, and on success reports the pair
 * through listener.onProgress and closes. Any failed check shows a toast and leaves the sheet
 * open.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.slideshowmaker.videoeditor.R;

import java.lang.reflect.Field;

public final class TimeEditDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    /**
     * Never assigned in this class; while it is null, validateAndApply does nothing and the sheet
     * stays open.
     */
    ProgressListener2 listener;

    private EditText startMinuteEdit, startSecondEdit, endMinuteEdit, endSecondEdit, startHoursEdit, endHoursEdit;
    private Button okButton;
    /**
     * Total length in milliseconds that neither the start nor the end time may exceed; 0 when the
     * argument is missing.
     */
    private long duration;
    public TimeEditDialog() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.obaudiopicker_layout_adjustment_time, null);
        dialog.setContentView(contentView);

        startMinuteEdit = contentView.findViewById(R.id.editStartMinute);
        startSecondEdit = contentView.findViewById(R.id.editStartSecond);
        endMinuteEdit = contentView.findViewById(R.id.editEndMinute);
        endSecondEdit = contentView.findViewById(R.id.editEndSecond);
        startHoursEdit = contentView.findViewById(R.id.editStartHours);
        endHoursEdit = contentView.findViewById(R.id.editEndHours);

        okButton = contentView.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);

        if (getArguments() != null) {
            // Missing keys read as 0, so the fields then show zero hours, minutes and seconds.
            long startDuration = getArguments().getLong("START_TIME");
            duration = getArguments().getLong("END_DURATION");
            new StringBuilder("[onCreateDialog]duration").append(duration);
            String hours;

            // Hours are not wrapped, while minutes and seconds are taken modulo 60; 3725000 ms is
            // 3725 s, giving 1 hour, 62 % 60 = 2 minutes and 5 seconds.
            int addHours = (int) ((startDuration / 1000) / (60 * 60));
            int minutes = (int) (((startDuration / 1000) / 60) % 60);
            int seconds = (int) ((startDuration / 1000) % 60);

            new StringBuilder("onCreateDialog() hours: ")
                    .append(addHours)
                    .append("\t minute:").append(minutes).append("\tsecond:").append(seconds);

            // Each part is formatted with the obaudiopicker_format_time resource before it goes
            // into its field.
            hours = String.format(getString(R.string.obaudiopicker_format_time), addHours);
            startHoursEdit.setText(hours);

            String min;
            min = String.format(getString(R.string.obaudiopicker_format_time), minutes);
            startMinuteEdit.setText(min);

            String sec;
            sec = String.format(getString(R.string.obaudiopicker_format_time), seconds);
            startSecondEdit.setText(sec);

            long endDuration = getArguments().getLong("END_TIME");

            // Same split as the start time: 90000 ms gives 0 hours, 1 minute and 30 seconds.
            int endAddHours = (int) ((endDuration / 1000) / (60 * 60));
            int endMinutes = (int) (((endDuration / 1000) / 60) % 60);
            int endSeconds = (int) ((endDuration / 1000) % 60);
            String endHours;
            String endMin;
            String endSec;
            endHours = String.format(getString(R.string.obaudiopicker_format_time), endAddHours);
            endHoursEdit.setText(endHours);

            endMin = String.format(getString(R.string.obaudiopicker_format_time), endMinutes);
            endMinuteEdit.setText(endMin);

            endSec = String.format(getString(R.string.obaudiopicker_format_time), endSeconds);
            endSecondEdit.setText(endSec);

            new StringBuilder("onCreateDialog() hours: ")
                    .append(endAddHours)
                    .append(" minute:").append(endMinutes).append("second:").append(endSeconds);

        }
        // Keep the bottom sheet from being swiped away
        try {
            Field mBehaviorField = dialog.getClass().getDeclaredField("mBehavior");
            mBehaviorField.setAccessible(true);
            BottomSheetBehavior behavior = (BottomSheetBehavior) mBehaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Done on the last field validates just like OK; returning true consumes the action, while
        // other actions fall through to the default handling.
        endSecondEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndApply();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            validateAndApply();
        }
    }

    private void validateAndApply() {
        if (listener != null) {
            boolean validate;
            String startHours = startHoursEdit.getText().toString();
            String startMin = startMinuteEdit.getText().toString();
            String startSec = startSecondEdit.getText().toString();
            String endHours = endHoursEdit.getText().toString();
            String endMin = endMinuteEdit.getText().toString();
            String endSec = endSecondEdit.getText().toString();

            // The three texts of each side are joined and parsed back into milliseconds by
            // AudioUtils.
            long startDuration = AudioUtils.parseTimeToMillis(AudioUtils.joinTime(startHours, startMin, startSec));
            long endDuration = AudioUtils.parseTimeToMillis(AudioUtils.joinTime(endHours, endMin, endSec));

            long totalDuration = duration;
            new StringBuilder("validateTimeFormat(): ends-> ")
                    .append(endDuration).append(" starts-> ")
                    .append(startDuration).append(" duration->")
                    .append(totalDuration);
            // Formatted total length, inserted into the over-length error message.
            String timeDiff = AudioUtils.formatMillis(totalDuration);
            // Checked first, so equal times give the generic error even when both are past the
            // duration.
            if (endDuration - startDuration == 0) {
                new StringBuilder("validateTimeFormat()").append(endDuration - startDuration);
                Toast.makeText(hostContext, getString(R.string.obaudiopicker_err_time_enter), Toast.LENGTH_LONG).show();
                validate = false;

            } else if (endDuration > totalDuration || startDuration > totalDuration) {
                Toast.makeText(hostContext, String.format(getString(R.string.obaudiopicker_err_time_end_song_duration), timeDiff), Toast.LENGTH_SHORT).show();
                validate = false;
            } else if (endDuration < startDuration) {
                Toast.makeText(hostContext, getString(R.string.obaudiopicker_err_time_enter), Toast.LENGTH_LONG).show();
                validate = false;
            } else {
                validate = true;
            }
            if (validate) {
                new StringBuilder("performActionDone()--> end duration>").append(endDuration).append(" start duration>").append(startDuration);
                // Only reached after all three checks pass; start 60000 and end 90000 within a
                // 180000 ms song are sent on, then the sheet closes.
                listener.onProgress(startDuration, endDuration);
                dismissAllowingStateLoss();
            }

        }
    }
}
