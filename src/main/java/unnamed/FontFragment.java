/*
 * Lists every font in the assets' fonts folder. Each typeface is loaded once in onCreate into
 * fonts, which backs the RecyclerView adapter built in onCreateView. The selected font lives in
 * the shared static ColorDefaults.fontName: a "font_path" argument seeds it, a row tap sets it and
 * redraws all rows, and syncSelection redraws after other code changes it. The layout comes from a
 * colour screen, so its picker button is hidden, and in landscape a cancel button pops the back
 * stack.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

/**
 * Font list from the assets' fonts folder, each row drawn in its own font. A pick reports the
 * font's asset path and typeface; the row of ColorDefaults.fontName is highlighted.
 */
public class FontFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only by newInstance. A fragment the system re-creates through the empty constructor has
     * it null, so taps still change the selection but report nothing.
     */
    EditorActions listener;
    private final ArrayList<TextStyle> fonts = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    public static FontFragment newInstance(EditorActions listener) {
        FontFragment fragment = new FontFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument overrides the shared selection before the rows are built, so the highlight
        // starts on that font.
        if (getArguments() != null && getArguments().getString("font_path") != null) {
            ColorDefaults.fontName = getArguments().getString("font_path");
        }
        try {
            // Each entry is stored as "fonts/<name>", the same form kept in
            // ColorDefaults.fontName, so the highlight comparison in onBindViewHolder can match.
            // If listing or any typeface fails, the loop stops and fonts keeps the entries loaded
            // so far.
            for (String name : getActivity().getAssets().list("fonts")) {
                TextStyle style = new TextStyle();
                style.fontName = "fonts/" + name;
                style.typeface = Typeface.createFromAsset(getActivity().getAssets(), style.fontName);
                fonts.add(style);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_color_fragment_new, container, false);
        // Orientation decides two things: portrait gives a horizontal strip with no cancel button,
        // and landscape gives a vertical list with cancel shown.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        view.findViewById(R.id.btnColorPicker).setVisibility(View.GONE);
        View cancel = view.findViewById(R.id.btnCancel);
        cancel.setVisibility(portrait ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(this);
        // The highlight colour is resolved once; other rows get 0, which is transparent.
        final int selectedColor = ContextCompat.getColor(getActivity(), R.color.color_dark);
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_font, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                final TextStyle style = fonts.get(position);
                TextView text = (TextView) holder.itemView.findViewById(R.id.txtFont);
                text.setText(style.text);
                text.setTypeface(style.typeface);
                // The background is set on every bind, not only for the selected row, so a
                // recycled view never keeps an old highlight.
                holder.itemView.setBackgroundColor(style.fontName.equals(ColorDefaults.fontName) ? selectedColor : 0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorDefaults.fontName = style.fontName;
                        // Rebinding every row clears the old highlight and draws the new one.
                        notifyDataSetChanged();
                        if (listener != null) {
                            // The style passed is always Typeface.NORMAL; only the asset path and
                            // typeface vary.
                            listener.onFontChanged(Typeface.NORMAL, style.fontName, style.typeface);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return fonts.size();
            }
        };
        RecyclerView list = (RecyclerView) view.findViewById(R.id.listAllFont);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), portrait ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        return view;
    }

    /** Highlights the row of the current font again. */
    public final void syncSelection() {
        // adapter is null until onCreateView runs, so an early call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        // With an empty back stack the cancel tap does nothing.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }
}
