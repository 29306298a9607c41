/*
 * Shared colour strip for the editor panels. Subclasses supply value(), the colour to highlight,
 * and onPick, which stores and reports a pick. onCreateView builds the list over a
 * ColorPickerAdapter. It lays the list out horizontally in portrait and vertically in landscape
 * and shows its own cancel button only in landscape. Picks reach onPick only while listener is
 * set, and cancel pops the fragment's back stack.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.slideshowmaker.videoeditor.R;

/**
 * Colour strip of the sticker and text panels, built like BackgroundColorFragment. The swatch of
 * value() is highlighted; a pick stores and reports the colour through onPick.
 */
public abstract class ColorStripFragment extends Fragment implements View.OnClickListener {
    /**
     * This is set by the subclasses' newInstance and is not a saved argument, so a fragment
     * recreated by the system has a null listener and ignores picks.
     */
    EditorActions listener;
    /**
     * This is null until onCreateView, so syncHighlight does nothing before the view exists.
     */
    ColorPickerAdapter adapter;

    abstract int value();

    abstract void onPick(int color);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_color_fragment_new, container, false);
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        view.findViewById(R.id.btnColorPicker).setVisibility(View.GONE);
        View cancel = view.findViewById(R.id.btnCancel);
        // in portrait the strip is a tab of its panel, which has its own cancel button
        cancel.setVisibility(portrait ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(this);
        adapter = new ColorPickerAdapter(getActivity(), new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (listener != null) {
                    onPick(color);
                }
            }
        }, ContextCompat.getColor(getActivity(), android.R.color.transparent), ContextCompat.getColor(getActivity(), R.color.color_dark));
        // This is the initial highlight, taken from the subclass's current stored colour.
        adapter.selectColor(value());
        RecyclerView list = (RecyclerView) view.findViewById(R.id.listAllFont);
        // The list runs along the panel: a horizontal row in portrait and a vertical column in
        // landscape.
        list.setLayoutManager(new LinearLayoutManager(getActivity(), portrait ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        return view;
    }

    /** Highlights the swatch of the current colour again. */
    final void syncHighlight() {
        // This can run before the view exists, hence the null check.
        if (adapter != null) {
            adapter.selectColor(value());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        // Cancel does nothing when the back stack is empty.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }
}
