package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Color picker adapter.
 */
@SuppressLint("InflateParams")
public final class ColorPickerAdapter2 extends
        RecyclerView.Adapter implements View.OnClickListener {
    /**
     * The Selected position.
     */
    public int selectedPosition = -1;
    /**
     * The Colors.
     */
    public ArrayList<Integer> colors = new ArrayList<>();
    /**
     * The Selected view.
     */
    public View selectedView;
    public RecyclerView.ViewHolder selectedHolder;
    /**
     * The Recycler view.
     */
    private RecyclerView recyclerView;
    /**
     * The Listener.
     */
    private ColorSelectionListener listener;
    /**
     * The Default color.
     */
    private int defaultColor;
    /**
     * The Selected color.
     */
    private int selectedColor;

    /**
     * On bind view holder.
     *
     * @param holder   the holder
     * @param position the position
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                       int position) {
        ColorHolder colorHolder = (ColorHolder) holder;
        ColorHolder swatch = colorHolder;
        // The boxed Integer is unboxed and stored on the holder before the swatch is painted with
        // it.
        int i = colors.get(position);
        swatch.color = i;
        colorHolder.swatch.setBackgroundColor(colorHolder.color);
        // Both branches set a colour because recycled views keep the previous row's background. A
        // value of -1 highlights nothing.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(selectedColor);
        } else {
            holder.itemView.setBackgroundColor(defaultColor);
        }

    }

    /**
     * Instantiates a new Color picker adapter.
     *
     * @param ctx       the ctx
     * @param listener  the listener
     * @param defaultBg the default bg
     * @param selectBg  the select bg
     */
    public ColorPickerAdapter2(Context ctx, ColorSelectionListener listener, int defaultBg, int selectBg) {
        this.listener = listener;
        defaultColor = defaultBg;
        selectedColor = selectBg;
        try {
            // Expects an asset of the form {"colors":[{"rgb":"..."}]}. Each rgb string goes
            // through Color.parseColor, which throws IllegalArgumentException on a value it cannot
            // parse.
            JSONArray jAry = (new JSONObject(AssetUtils.readAssetFile(ctx, "colors.json"))).getJSONArray("colors");
            if (jAry != null) {
                for (int i = 0; i < jAry.length(); i++) {
                    JSONObject cObj = jAry.getJSONObject(i);
                    String colorrgb = cObj.getString("rgb");
                    colors.add(Color.parseColor(colorrgb));
                }
            }
        } catch (Throwable error) {
            // Any failure (missing asset, bad JSON, bad colour) stops loading at that point.
            // Colours already added stay, so the palette can be partial or empty.
            error.printStackTrace();
        }
    }

    /**
     * On attached to recycler view.
     *
     * @param recyclerview the recycler view
     */
    @Override
    public final void onAttachedToRecyclerView(
            RecyclerView recyclerview) {
        recyclerView = recyclerview;
    }

    /**
     * On click.
     *
     * @param view the view
     */
    @Override
    public final void onClick(View view) {
        View viewHolder;
        // Uses the layout position of the clicked view as the index into colors, since one shared
        // listener serves every row.
        int position = recyclerView.getChildLayoutPosition(view);
        RecyclerView.ViewHolder viewHolder1 = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        // Clears the old highlight only if that row is currently laid out.
        if (viewHolder1 != null && (viewHolder = viewHolder1.itemView) != null) {
            viewHolder.setBackgroundColor(defaultColor);
        }

        int color = colors.get(position);
        // The listener is notified before the selection state below is updated.
        listener.onColorSelected(color);
        selectedPosition = position;
        view.setBackgroundColor(selectedColor);
        selectedView = view;
    }

    /**
     * Get item count int.
     *
     * @return the int
     */
    @Override
    public final int getItemCount() {
        return colors.size();
    }

    /**
     * On create view holder ColorHolder.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the color holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_color_picker, null);
        ColorHolder colorHolder = new ColorHolder(view);
        // Set for completeness, but clicks are routed through the adapter's own onClick.
        colorHolder.listener = listener;
        // Attached once per holder. This stays valid across recycling because the position is
        // resolved at click time.
        view.setOnClickListener(this);
        return colorHolder;
    }

    /**
     * The interface Color selection listener.
     */
    public interface ColorSelectionListener {
        /**
         * On color selected.
         *
         * @param colorCode the color code
         */
        void onColorSelected(int colorCode);
    }

    /**
     * The type Color holder.
     */
    public static class ColorHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "zg$b";
        /**
         * The Listener.
         */
        ColorSelectionListener listener;
        /**
         * The Color.
         */
        int color;
        /**
         * The Swatch.
         */
        public View swatch;

        /**
         * Instantiates a new Color holder.
         *
         * @param view the view
         */
        public ColorHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.color_picker_view);
        }
    }
}
