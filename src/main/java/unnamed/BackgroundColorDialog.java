/*
 * Bottom sheet that lists colors in a horizontal RecyclerView through ColorPickerAdapter2. The
 * EXTRA_IS_BG argument gates everything it reports. ColorSelectListener stores each new tap in
 * selectedPosition and forwards it to the listener only when isBackground is true, and Done calls
 * onColorApplied under the same condition. The other header button only dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

public final class BackgroundColorDialog extends BaseBottomSheetFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    EditorListener listener;
    /**
     * Stays false when the argument is missing; then no color is preselected and neither taps nor
     * Done reach the listener.
     */
    boolean isBackground = false;
    /**
     * Written by ColorSelectListener, which ignores a tap on the position already stored here.
     */
    int selectedPosition;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            isBackground = args.getBoolean("EXTRA_IS_BG", false);
        }
        new StringBuilder("EXTRA_IS_BG: ").append(isBackground);
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_background_main, null);
        dialog.setContentView(contentView);
        initBottomSheet(dialog);

        recyclerView = contentView.findViewById(R.id.listAllBg);
        Button doneBtn = contentView.findViewById(R.id.btnHeaderYes);
        TextView cancelBtn = contentView.findViewById(R.id.btnHeaderNo);
        cancelBtn.setText(R.string.footer_header_bg_color);

        ColorPickerAdapter2 colorAdapter = new ColorPickerAdapter2(
                getActivity(), new ColorSelectListener(this),
                ContextCompat.getColor(getActivity(), R.color.color_light),
                ContextCompat.getColor(getActivity(), R.color.color_dark)
        );
        // Preselects the adapter entry whose color value equals VideoConfig.BRandColCount; indexOf
        // yields -1 when that value is not in the list.
        if (isBackground) {
            int color = VideoConfig.BRandColCount;
            colorAdapter.selectedHolder = null;
            colorAdapter.selectedPosition = colorAdapter.colors.indexOf(color);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorAdapter);

        doneBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnHeaderYes:
                try {
                    // A failing dismiss is only printed, so the callback below still runs.
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    if (isBackground) {
                        listener.onColorApplied();
                    }
                }
                break;
            case R.id.btnHeaderNo:
                try {
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
