/*
 * Shows a bottom sheet with a horizontal list of background options and sends each tap either to a
 * follow-up sheet (pattern, color, gradient or blur) or straight to the host's EditorListener. The
 * host activity is cast to EditorListener in onAttach, and that same reference is handed to each
 * child sheet it opens, so they all report to one host. The static VideoConfig fields index,
 * selectedId, lastId and count carry the current background choice between this sheet, the adapter
 * highlight and other screens. The highlight is resynced from VideoConfig.index on creation, on
 * resume and when the fragment is reported visible.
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

public final class BackgroundDialogFragment extends BaseBottomSheetFragment implements View.OnClickListener {

    /**
     * Null until onCreateDialog runs, which is why onResume and setUserVisibleHint check it before
     * use.
     */
    private OptionAdapter adapter;
    private EditorListener callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement EditorListener, or this cast throws ClassCastException
        // when the fragment attaches.
        this.callback = (EditorListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_background_main, null);
        dialog.setContentView(view);
        configureDialog(dialog);

        RecyclerView optionList = view.findViewById(R.id.listAllBg);
        Button yesButton = view.findViewById(R.id.btnHeaderYes);
        TextView noButton = view.findViewById(R.id.btnHeaderNo);
        // The no control is given the background option text, yet it still closes the sheet
        // exactly like the yes button.
        noButton.setText(R.string.video_edit_opt_bg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        optionList.setLayoutManager(layoutManager);
        ArrayList<BackgroundItem> optionItems = BackgroundItem.getBackgroundTypes();
        this.adapter = new OptionAdapter(getActivity(), new GlideImageLoader(getActivity().getApplicationContext()), optionItems, ContextCompat.getColor(getActivity(), R.color.color_light), ContextCompat.getColor(getActivity(), R.color.color_dark));
        // Marks the option stored in VideoConfig.index before the list is attached, so reopening
        // the sheet shows the earlier choice.
        this.adapter.selectPosition(VideoConfig.index);
        this.adapter.listener = new OptionAdapter.OptionSelectionListener() {
            @Override
            public void onItemSelected(int position) {
                // A child sheet is shown only while this fragment is still added to an activity,
                // since it needs that activity's fragment manager.
                if (getActivity() != null && isAdded()) {
                    BackgroundPatternDialog dialog = new BackgroundPatternDialog();
                    Bundle args = new Bundle();
                    // The tapped list position goes to the pattern sheet under this key, so that
                    // sheet can tell which option opened it.
                    args.putInt("EXTRA_BG_OPT_INDEX", position);
                    dialog.setArguments(args);
                    // The child reports to the same host listener as this sheet.
                    dialog.listener = callback;
                    dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
                }
                EditorListener editorListener = callback;
            }

            @Override
            public void onAddClick() {
                if (getActivity() != null && isAdded()) {
                    BackgroundColorDialog dialog = new BackgroundColorDialog();
                    Bundle args = new Bundle();
                    args.putBoolean("EXTRA_IS_BG", true);
                    dialog.setArguments(args);
                    dialog.listener = callback;
                    dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
                }
                EditorListener editorListener = callback;
            }

            @Override
            public void onPickClick() {
                if (getActivity() != null && isAdded()) {
                    BackgroundGradientDialog dialog = new BackgroundGradientDialog();
                    dialog.listener = callback;
                    dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
                }
                EditorListener editorListener = callback;
            }

            // Index 1 is the option this handles; a repeat tap while it is current does nothing.
            // Otherwise, only when a callback exists, it stores index 1, sends -1 to
            // onColorSelected and resets selectedId and lastId to -1.
            public void onCustomClick() {
                if (VideoConfig.index == 1) {
                    return;
                }
                if (callback != null) {
                    VideoConfig.index = 1;
                    callback.onColorSelected(-1);
                    VideoConfig.selectedId = -1;
                    VideoConfig.lastId = -1;
                }
            }

            @Override
            public void onBlurSelected(boolean selected) {
                // Index 0 is the blur option: when it is already current and the item reports
                // selected, the blur sheet opens for fine tuning; when another option was current,
                // blur becomes current at once with the stored strength.
                if (VideoConfig.index == 0) {
                    if (selected) {
                        if (getActivity() != null && isAdded()) {
                            BlurDialogFragment dialog = new BlurDialogFragment();
                            dialog.callback = callback;
                            dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
                        }
                    }
                } else {
                    VideoConfig.index = 0;
                    // A stored defaultFrameRate of 0 is sent as 1, the same mapping the blur sheet
                    // uses: 0 sends 1, 5 sends 5.
                    BackgroundDialogFragment.this.callback.onBlurChanged(VideoConfig.defaultFrameRate == 0 ? 1 : VideoConfig.defaultFrameRate);
                }
                // Every blur tap clears the stored ids and count, whichever branch ran.
                VideoConfig.lastId = -1;
                VideoConfig.selectedId = -1;
                VideoConfig.count = 0;
            }

        };
        optionList.setAdapter(this.adapter);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        return dialog;
    }

    /**
     * VideoConfig.index may have been changed by another sheet while this one was hidden, so the
     * highlight is refreshed when it becomes visible.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.adapter != null) {
            this.adapter.selectPosition(VideoConfig.index);
        }
    }

    public void onResume() {
        super.onResume();
        if (this.adapter != null) {
            this.adapter.selectPosition(VideoConfig.index);
        }
    }

    /**
     * Both header controls dismiss and then call onSheetClosed; any Throwable, including one from
     * a null callback, is printed and swallowed.
     */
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
                try {
                    this.dismiss();
                    this.callback.onSheetClosed();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
        }

    }

}
