/*
 * Shows a strip of preset background colors with cancel, custom-picker and background-photo
 * buttons, and forwards each user action to the EditorActions held in listener. onCreateView
 * inflates the layout and caches the views. onViewCreated then wires the click handlers and builds
 * a ColorPickerAdapter whose selections are passed straight to listener. The strip scrolls
 * horizontally in portrait and vertically in any other orientation. Every forward is skipped while
 * listener is null, so the host must assign it before clicks arrive.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.slideshowmaker.videoeditor.R;

/**
 * Background color strip. The chosen color, a cancel, and requests for the custom picker or the
 * background image screen all go to listener.
 */
public final class BackgroundColorFragment extends ProgressFragment implements View.OnClickListener {
    /**
     * Assigned from outside; every callback here null-checks it, so while it is unset taps do
     * nothing except the cancel back-stack pop.
     */
    public EditorActions listener;
    private ImageView colorPickerButton;
    private ImageView cancelButton;
    private RecyclerView recyclerView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }

    @Override
    public final @Nullable View onCreateView(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated with attachToRoot false because the fragment machinery adds the returned view
        // to the container itself.
        View inflate = layoutInflater.inflate(R.layout.background_color_fragment_new, viewGroup, false);
        cancelButton = (ImageView) inflate.findViewById(R.id.btnCancel);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.listAllFont);
        colorPickerButton = (ImageView) inflate.findViewById(R.id.btnColorPicker);
        return inflate;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        // The background-photo button is not kept in a field; it is looked up only to register
        // this click listener.
        view.findViewById(R.id.btnBackgroundPhoto).setOnClickListener(this);

        // Argument order is unselected then selected, so transparent frames the unselected
        // swatches and color_dark frames the chosen one.
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(activity,
                new ColorPickerAdapter.OnColorSelectedListener() {
                    @Override
                    public final void onColorSelected(int i) {
                        if (listener != null) {
                            listener.onBackgroundColorSelected(i);
                        }
                    }
                }, ContextCompat.getColor(activity, android.R.color.transparent),
                ContextCompat.getColor(activity, R.color.color_dark));
        // Highlights the stored default before the list is attached; if that value is not one of
        // the loaded presets, indexOf gives -1 and no card is highlighted.
        colorPickerAdapter.selectColor(ColorDefaults.backgroundColor);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);

        // Only an exact portrait match gives a horizontal list; landscape or an undefined
        // orientation falls to vertical.
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(colorPickerAdapter);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Both cancel ids share one path: notify listener first, then close this screen by
            // popping the parent back stack.
            case R.id.btnCancel :
            case R.id.btnLandCancel :
                if (listener != null) {
                    listener.onCancel();
                }

                FragmentManager fragmentManager = getFragmentManager();
                // Pops only when the parent manager has an entry, so a fragment added without
                // addToBackStack stays on screen; popBackStackImmediate finishes the pop before
                // returning.
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    String str = "Back Stack Entry Count : ";
                    new StringBuilder(str)
                            .append(getChildFragmentManager().getBackStackEntryCount());
                    return;
                }
                return;
            case R.id.btnColorPicker :
                if (listener != null) {
                    listener.openColorPicker();
                }
                return;
            case R.id.btnBackgroundPhoto :
                if (listener != null) {
                    listener.onOpenBackgroundImage();
                }
                return;
            default :
        }
    }
}
