/*
 * Bottom sheet for picking the video aspect ratio from five fixed ratios or the default one. The
 * pending choice lives in ratioWidth and ratioHeight while the sheet is open; it starts from
 * VideoConfig's current ratio, and updateRatioHighlight tints the matching icon. Only the yes
 * button writes the pending pair into the VideoConfig singleton and calls onRatioChanged. No
 * resets the pending choice to the default pair. Reflection on the dialog's private mBehavior
 * field stops the sheet from being swiped away.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.lang.reflect.Field;

public final class RatioDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static String TAG = "BSDRatioFragment";
    private EditorListener callback;
    private ImageView noneView;
    private ImageView ratio916View;
    private ImageView ratio169View;
    private ImageView ratio43View;
    private ImageView ratio34View;
    private ImageView ratio11View;
    /**
     * Pending pair, checked with exact float equality against the fixed pairs, so only exact
     * values such as 9 and 16 match.
     */
    private float ratioWidth;
    private float ratioHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (EditorListener) context;
    }

    public static RatioDialogFragment newInstance() {
        return new RatioDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_video_ratio, null);
        dialog.setContentView(view);

        // Set the dialog to not be hidden when swiping down
        try {
            // mBehavior is a private field of BottomSheetDialog. If it is absent,
            // NoSuchFieldException is caught and printed, and the sheet stays hideable.
            Field behaviorField = dialog.getClass().getDeclaredField("mBehavior");
            behaviorField.setAccessible(true);
            final BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) behaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        Button yesButton = view.findViewById(R.id.btnHeaderYes);
        TextView noButton = view.findViewById(R.id.btnHeaderNo);
        ratio11View = view.findViewById(R.id.btn11);
        ratio34View = view.findViewById(R.id.btn34);
        ratio43View = view.findViewById(R.id.btn43);
        ratio169View = view.findViewById(R.id.btn169);
        ratio916View = view.findViewById(R.id.btn916);
        noneView = view.findViewById(R.id.btnNone);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        ratio11View.setOnClickListener(this);
        ratio34View.setOnClickListener(this);
        ratio43View.setOnClickListener(this);
        ratio169View.setOnClickListener(this);
        ratio916View.setOnClickListener(this);
        noneView.setOnClickListener(this);
        // Seeds the pending pair from the config, so the current ratio is highlighted when the
        // sheet opens.
        ratioWidth = VideoConfig.getInstance().getRatio().x;
        ratioHeight = VideoConfig.getInstance().getRatio().y;
        updateRatioHighlight();
        return dialog;
    }

    /**
     * Clears all six tints, then tints the one icon whose pair matches; 16 by 9, for example,
     * tints ratio169View. The none icon is never tinted here, so the btnNone and btnHeaderNo
     * branches tint it themselves after calling this.
     */
    private void updateRatioHighlight() {
        // Color 0 is fully transparent, which leaves each icon's own colors showing.
        noneView.setColorFilter(0);
        ratio916View.setColorFilter(0);
        ratio169View.setColorFilter(0);
        ratio43View.setColorFilter(0);
        ratio34View.setColorFilter(0);
        ratio11View.setColorFilter(0);
        if (this.ratioWidth == 9.0f && this.ratioHeight == 16.0f) {
            ratio916View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else if (this.ratioWidth == 16.0f && this.ratioHeight == 9.0f) {
            ratio169View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else if (this.ratioWidth == 4.0f && this.ratioHeight == 3.0f) {
            ratio43View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else if (this.ratioWidth == 3.0f && this.ratioHeight == 4.0f) {
            ratio34View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else if (this.ratioWidth == 1.0f && this.ratioHeight == 1.0f) {
            ratio11View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
            // Picking a ratio changes only the pending pair and its highlight; nothing reaches
            // VideoConfig until yes.
            case R.id.btnNone:
                // The default pair comes from the config. The none icon is tinted explicitly,
                // because updateRatioHighlight has no branch for it.
                this.ratioWidth = VideoConfig.defaultRatioX;
                this.ratioHeight = VideoConfig.defaultRatioY;
                updateRatioHighlight();
                noneView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return;
            case R.id.btn916:
                this.ratioWidth = 9.0f;
                this.ratioHeight = 16.0f;
                updateRatioHighlight();
                this.ratio916View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return;
            case R.id.btn169:
                this.ratioWidth = 16.0f;
                this.ratioHeight = 9.0f;
                updateRatioHighlight();
                this.ratio169View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return;
            case R.id.btn43:
                this.ratioWidth = 4.0f;
                this.ratioHeight = 3.0f;
                updateRatioHighlight();
                this.ratio43View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return;
            case R.id.btn34:
                this.ratioWidth = 3.0f;
                this.ratioHeight = 4.0f;
                updateRatioHighlight();
                this.ratio34View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return;
            case R.id.btn11:
                this.ratioWidth = 1.0f;
                this.ratioHeight = 1.0f;
                updateRatioHighlight();
                this.ratio11View.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return;
            case R.id.btnHeaderNo:
                try {
                    this.dismiss();
                    // onSheetClosed runs after dismiss; if either throws, the error is printed and
                    // the reset below still runs.
                    this.callback.onSheetClosed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Closing also resets the selection to the default ratio
                this.ratioWidth = VideoConfig.defaultRatioX;
                this.ratioHeight = VideoConfig.defaultRatioY;
                updateRatioHighlight();
                noneView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return;

            case R.id.btnHeaderYes:
                if (this.callback != null) {
                    // The pending pair is compared with the ratio the config holds now.
                    float x = VideoConfig.getInstance().getRatio().x;
                    float y = VideoConfig.getInstance().getRatio().y;
                    // The config is updated only when both width and height differ from the
                    // current ratio. For example, current 9/16 and pending 16/9 give 9 ≠ 16 and 16
                    // ≠ 9, so the new ratio is stored.
                    if (x == ratioWidth || y == ratioHeight) {
                        new StringBuilder()
                                .append("Ratio selected ")
                                .append(ratioWidth).append("/").append(ratioHeight)
                                .append(" is same as ")
                                .append(x).append("/").append(y);
                    } else {
                        // onRatioChanged is called only when the config is updated; dismiss and
                        // onSheetClosed follow on both paths.
                        VideoConfig videoConfig = VideoConfig.getInstance();
                        // These fields are written directly on the shared instance, so every
                        // reader of VideoConfig sees the new ratio before onRatioChanged runs.
                        videoConfig.ratioX = ratioWidth;
                        videoConfig.ratioY = ratioHeight;
                        this.callback.onRatioChanged();

                    }
                    dismiss();
                    this.callback.onSheetClosed();
                }
        }

    }

}
