/*
 * Bottom sheet for one group of pattern backgrounds, chosen by the EXTRA_BG_OPT_INDEX argument.
 * The group's items come from BackgroundItem.getPatterns with the index offset by
 * BackgroundItem.defaultIndex. When the group equals VideoConfig.bgFilterCount, the stored
 * VideoConfig.resourceId is restored as the selection. PatternSelectListener records taps and
 * forwards them, and Done writes the group into VideoConfig.bgFilterCount before reporting
 * selectedPosition.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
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

import java.util.ArrayList;

public final class BackgroundPatternDialog extends BaseBottomSheetFragment implements View.OnClickListener {
    /**
     * Private and never reassigned in this class, so Done applies whenever a listener is set.
     */
    private boolean canApply = true;
    /**
     * -1 when the argument key is missing; it stays 0 when there are no arguments at all.
     */
    private int optIndex;
    private RecyclerView recyclerView;
    EditorListener listener;
    int selectedPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement EditorListener, otherwise this cast throws
        // ClassCastException on attach.
        listener = (EditorListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            optIndex = bundle.getInt("EXTRA_BG_OPT_INDEX", -1);
        }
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
        cancelBtn.setText(R.string.footer_header_bg_pattern);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);

        new StringBuilder("Selected pattern_pos: ").append(optIndex);

        // The group index is made relative to defaultIndex: with optIndex equal to defaultIndex +
        // 2, getPatterns receives 2.
        ArrayList<BackgroundItem> list = BackgroundItem.getPatterns(this.optIndex - BackgroundItem.defaultIndex);
        // Thumbnails load through a GlideImageLoader built on the application context.
        final ResourceAdapter adapter = new ResourceAdapter(
                getActivity(),
                new GlideImageLoader(getActivity().getApplicationContext()),
                list,
                ContextCompat.getColor(getActivity(), R.color.color_light),
                ContextCompat.getColor(getActivity(), R.color.color_dark)
        );

        // restore the selection only when this pattern group is the current background
        if (VideoConfig.bgFilterCount == optIndex) {
            int patternPosition = VideoConfig.resourceId;
            adapter.selectedHolder = null;
            adapter.selectedPosition = patternPosition;
            selectedPosition = patternPosition;
            new StringBuilder("selectedPosition: ").append(adapter.selectedPosition);
        }

        // Set before setAdapter so taps reach PatternSelectListener from the first bind.
        adapter.listener = new PatternSelectListener(this);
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
                    // A failing dismiss is only printed, so the apply step below still runs.
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (listener != null && canApply) {
                    new StringBuilder("applyBgPattern -> COLL_CURR_BG_TYPE: ").append(optIndex);
                    // Stored before the callback, so the new group is already in VideoConfig when
                    // onPatternSelected runs.
                    VideoConfig.bgFilterCount = optIndex;
                    // If nothing was tapped, selectedPosition is the restored item when this group
                    // is the current background, else 0 (the first item of the group).
                    listener.onPatternSelected(selectedPosition);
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
