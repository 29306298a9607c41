/*
 * Drives the main tool bar of an eraser editor, which has six buttons, each with an icon and a
 * label. Choosing a tool first resets every button to its normal look, then highlights the chosen
 * one. It then tells toolCallback which tool is active and swaps an EraserSubMenuFragment into the
 * sub_menu container with a mode code for that tool. The EraserListener from newInstance is passed
 * unchanged to every sub-menu. Reset briefly highlights its button and asks for confirmation
 * before calling resetAll. toolCallback must be set before the view is created for the initial
 * zoom selection to take effect.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

public final class EraserMenuFragment extends Fragment implements View.OnClickListener {

    private ImageView eraserIcon;
    private ImageView autoIcon;
    private ImageView lassoIcon;
    private ImageView restoreIcon;
    private ImageView zoomIcon;
    private ImageView resetIcon;

    private TextView eraserLabel;
    private TextView autoLabel;
    private TextView lassoLabel;
    private TextView restoreLabel;
    private TextView zoomLabel;
    private TextView resetLabel;

    /**
     * Held only in this field and never written to the fragment arguments; each sub-menu receives
     * it from here.
     */
    private EraserListener listener = null;

    public static EraserMenuFragment newInstance(EraserListener listener) {
        EraserMenuFragment f = new EraserMenuFragment();
        f.listener = listener;
        return f;
    }

    /**
     * Null by default. Every tool switch checks it, so without a callback the buttons only change
     * their look and no sub-menu is loaded.
     */
    public EraserToolCallback toolCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listeners go on the button containers. The separate icon and label views found
        // below are the ones recoloured for highlighting.
        getView().findViewById(R.id.btn_eraser).setOnClickListener(this);
        getView().findViewById(R.id.btn_auto).setOnClickListener(this);
        getView().findViewById(R.id.btn_lasso).setOnClickListener(this);
        getView().findViewById(R.id.btn_restore).setOnClickListener(this);
        getView().findViewById(R.id.btn_zoom).setOnClickListener(this);
        getView().findViewById(R.id.btn_reset).setOnClickListener(this);

        eraserIcon = (ImageView) getView().findViewById(R.id.img_eraser);
        autoIcon = (ImageView) getView().findViewById(R.id.img_auto);
        lassoIcon = (ImageView) getView().findViewById(R.id.img_lasso);
        restoreIcon = (ImageView) getView().findViewById(R.id.img_restore);
        zoomIcon = (ImageView) getView().findViewById(R.id.img_zoom);
        resetIcon = (ImageView) getView().findViewById(R.id.img_reset);

        eraserLabel = (TextView) getView().findViewById(R.id.tv_eraser);
        autoLabel = (TextView) getView().findViewById(R.id.tv_auto);
        lassoLabel = (TextView) getView().findViewById(R.id.tv_lasso);
        restoreLabel = (TextView) getView().findViewById(R.id.tv_restore);
        zoomLabel = (TextView) getView().findViewById(R.id.tv_zoom);
        resetLabel = (TextView) getView().findViewById(R.id.tv_reset);

        // Clears every highlight and then preselects zoom, so zoom is the starting tool and its
        // mode 0 sub-menu hides the tool panel.
        resetToolStates();
        selectZoomTool();   // init layout
    }

    @Override
    public void onClick(View v) {
        // Clearing all highlights first leaves exactly one tool marked after the switch below. The
        // reset button is the exception, since it marks itself only briefly.
        resetToolStates();
        switch (v.getId()) {
            case R.id.btn_eraser:
                eraserIcon.setImageResource(R.drawable.er_ic_eraser_press);
                eraserLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label_press));
                if (toolCallback != null) {
                    toolCallback.activateEraser();
                    // Mode codes passed to the sub-menu: eraser 1, restore 2, lasso 7, auto 4,
                    // zoom 0. The sub-menu uses them to choose its slider range and label.
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(listener, 1)).commit();
                }
                break;
            case R.id.btn_restore:
                restoreIcon.setImageResource(R.drawable.er_ic_restore_press);
                restoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label_press));
                if (toolCallback != null) {
                    toolCallback.activateRestore();
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(listener, 2)).commit();
                }
                break;
            case R.id.btn_lasso:
                lassoIcon.setImageResource(R.drawable.er_ic_lasso_press);
                lassoLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label_press));
                if (toolCallback != null) {
                    toolCallback.activateLasso();
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(listener, 7)).commit();
                }
                break;
            case R.id.btn_auto:
                autoIcon.setImageResource(R.drawable.er_ic_auto_press);
                autoLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label_press));
                if (toolCallback != null) {
                    toolCallback.activateAuto();
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(listener, 4)).commit();
                }
                break;
            case R.id.btn_zoom:
                selectZoomTool();
                break;
            // Reset does not switch tools: toolCallback and the sub-menu are left as they were.
            // All buttons still lose their highlight because of the reset step above.
            case R.id.btn_reset:
                resetLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label_press));
                resetIcon.setImageResource(R.drawable.er_ic_reset_all_press);

                // show confirm dialog
                ConfirmDialog2 confirmDialog = ConfirmDialog2.newInstance(getString(R.string.dialog_confirm),
                        getString(R.string.reset_dialog), getString(R.string.yes), getString(R.string.no));
                confirmDialog.setResultListener(new DialogResultListener() {
                    @Override
                    public void onResult(int keyCode, Object data) {
                        // Only the positive button triggers resetAll, and only when a callback is
                        // set. The negative button just closes the dialog.
                        if (keyCode == DialogInterface.BUTTON_POSITIVE) {
                            if (toolCallback != null) {
                                toolCallback.resetAll();
                            }
                        }
                    }
                });
                ConfirmDialog2.showDialog(confirmDialog, getActivity());

                // restore the unpressed look after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread 150 ms later and calls getActivity() again, so
                        // it does nothing once the fragment is detached.
                        if (getActivity() == null) {
                            return;
                        }
                        resetIcon.setImageResource(R.drawable.er_ic_reset_all);
                        resetLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label));
                    }
                }, 150);
                break;
        }
    }

    /**
     * Calls getActivity() for colours, so it may run only while the fragment is attached.
     */
    private void resetToolStates() {
        eraserIcon.setImageResource(R.drawable.er_ic_eraser);
        autoIcon.setImageResource(R.drawable.er_ic_auto);
        lassoIcon.setImageResource(R.drawable.er_ic_lasso);
        restoreIcon.setImageResource(R.drawable.er_ic_restore);
        zoomIcon.setImageResource(R.drawable.er_ic_zoom);
        resetIcon.setImageResource(R.drawable.er_ic_reset_all);

        eraserLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label));
        autoLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label));
        lassoLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label));
        restoreLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label));
        zoomLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label));
        resetLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label));
    }

    /**
     * Also runs from onViewCreated. If toolCallback is still null at that point, zoom is only
     * highlighted and no sub-menu is created.
     */
    private void selectZoomTool() {
        zoomIcon.setImageResource(R.drawable.er_ic_zoom_press);
        zoomLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_eraser_tool_label_press));
        if (toolCallback != null) {
            toolCallback.activateZoom();
            getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(listener, 0)).commit();
        }
    }

}
