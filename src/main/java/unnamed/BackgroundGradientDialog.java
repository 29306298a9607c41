/*
 * Bottom sheet that shows the gradients from BackgroundItem.getGradients in a horizontal list. The
 * stored VideoConfig.gradientCount sets both the adapter highlight and selectedPosition.
 * GradientSelectListener updates selectedPosition on each tap and forwards the tapped item. Done
 * reports the position through onGradientSelected and then calls onSheetClosed, while the other
 * header button only dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public final class BackgroundGradientDialog extends BaseBottomSheetFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Private and never reassigned in this class, so Done always calls onGradientSelected.
     */
    private boolean notifyOnApply = true;
    int selectedPosition;
    EditorListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement EditorListener, otherwise this cast throws
        // ClassCastException on attach.
        listener = (EditorListener) context;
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
        cancelBtn.setText(R.string.footer_header_bg_gradient);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<BackgroundItem> list = BackgroundItem.getGradients();
        final GradientAdapter adapter = new GradientAdapter(
                getActivity(), list,
                ContextCompat.getColor(getActivity(), R.color.color_light),
                ContextCompat.getColor(getActivity(), R.color.color_dark));

        // Both the adapter and the dialog start from the stored gradient index, so Done
        // without tapping reports the stored position.
        int gradientPosition = VideoConfig.gradientCount;
        selectedPosition = gradientPosition;
        adapter.selectedHolder = null;
        adapter.selectedPosition = gradientPosition;
        new StringBuilder("selectedPosition: ").append(adapter.selectedPosition);
        // The selection listener is set before the adapter is attached, so taps reach
        // GradientSelectListener from the first bind.
        adapter.listener = new GradientSelectListener(this);
        recyclerView.setAdapter(adapter);

        doneBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnHeaderYes:
                try {
                    // A failing dismiss is only printed, so the host callbacks below still run.
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    if (notifyOnApply) {
                        listener.onGradientSelected(selectedPosition);
                    }
                    // Runs after onGradientSelected, and also when no item was tapped.
                    listener.onSheetClosed();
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
