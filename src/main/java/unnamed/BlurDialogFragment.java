/*
 * Bottom sheet with one seek bar that sets the background blur strength and reports it to the host
 * EditorListener. The bar starts at VideoConfig.defaultFrameRate with its maximum set to
 * VideoConfig.outputFrameRate. Each finished drag sends onBlurChanged as a live update, and the
 * yes button sends the final value through onBlurConfirmed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

public final class BlurDialogFragment extends BaseBottomSheetFragment implements View.OnClickListener {

    /**
     * Package-visible so the opening sheet can assign it before show; onAttach replaces it with
     * the host activity once the fragment attaches.
     */
    EditorListener callback;
    private SeekBar blurSeekBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (EditorListener) context;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_background_blur, null);
        dialog.setContentView(view);

        configureDialog(dialog);

        blurSeekBar = view.findViewById(R.id.seekBarBlur);
        Button yesButton = view.findViewById(R.id.btnHeaderYes);
        TextView noButton = view.findViewById(R.id.btnHeaderNo);

        // The stored strength seeds the bar, so reopening shows the last value.
        blurSeekBar.setProgress(VideoConfig.defaultFrameRate);
        blurSeekBar.setMax(VideoConfig.outputFrameRate);
        blurSeekBar.setOnSeekBarChangeListener( new android.widget.SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the end of a drag notifies the host, so positions passed during the drag cause
            // no calls. Progress 0 is sent as 1: 0 sends 1, 7 sends 7.
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                new StringBuilder()
                        .append("onStopTrackingTouch: ")
                        .append(seekBar.getProgress());
                if (callback != null) {
                    callback.onBlurChanged(seekBar.getProgress() == 0 ? 1 : seekBar.getProgress());
                }
            }
        });
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No only dismisses; it makes no callback.
            case R.id.btnHeaderNo:
                try {
                    this.dismiss();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            // Yes dismisses first, printing any failure, and the confirm step below runs even if
            // dismiss threw.
            case R.id.btnHeaderYes:
                try {
                    this.dismiss();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
                if (this.callback != null) {
                    // Confirm sends the final progress through onBlurConfirmed with the same
                    // 0-to-1 mapping.
                    this.callback.onBlurConfirmed(this.blurSeekBar.getProgress() == 0 ? 1 : this.blurSeekBar.getProgress());
                    return;
                }
        }

    }

}
