/*
 * Lists preset colors read from the colors.json asset as swatch cards and reports a tapped color
 * through OnColorSelectedListener. Each card has an inner swatch filled with its color and an
 * outer container whose background marks selection: selectedColor for the item at
 * selectedPosition, unselectedColor for the rest. selectColor sets the starting highlight, and a
 * tap moves it by repainting the old holder and the tapped one directly. The click handler
 * resolves positions through the RecyclerView saved in onAttachedToRecyclerView, so taps rely on
 * the adapter being attached.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public final class ColorPickerAdapter extends RecyclerView.Adapter {
    RecyclerView recyclerView;
    OnColorSelectedListener listener;
    int selectedColor;
    int unselectedColor;
    /**
     * -1 means nothing is highlighted; it never equals a bound position.
     */
    int selectedPosition = -1;
    ArrayList<Integer> colors = new ArrayList<>();
    View selectedView;
    public Context context;

    public ColorPickerAdapter(Context context, OnColorSelectedListener listener, int unselected, int selected) {
        this.listener = listener;
        unselectedColor = unselected;
        selectedColor = selected;
        this.context = context;

        // Expects an object with a colors array whose entries have an rgb string Color.parseColor
        // accepts, such as "#FF0000". Any failure is caught and printed, keeping the colors parsed
        // before it; if none were parsed the list is empty.
        try {
            String assetFileStr = AssetUtils.readAssetFile(context, "colors.json");
            JSONObject jsonObject = new JSONObject(assetFileStr);
            JSONArray colorsArr = jsonObject.getJSONArray("colors");

            if (colorsArr != null) {
                for (int i = 0; i < colorsArr.length(); i++) {
                    JSONObject colorObj = colorsArr.getJSONObject(i);
                    String rgb = colorObj.getString("rgb");
                    colors.add(Color.parseColor(rgb));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first equal entry, or -1. Nothing is rebound here, so rows already
     * on screen keep their old frames until they are bound again.
     */
    public final int selectColor(int color) {
        selectedView = null;
        selectedPosition = colors.indexOf(color);
        return selectedPosition;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getItemCount() {
        return colors.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, layout_* attributes on the row root are not applied; the class-level
        // @SuppressLint silences the lint warning for this.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coll_card_color_picker, null);
        ColorViewHolder colorViewHolder = new ColorViewHolder(view);
        colorViewHolder.listener = listener;
        return colorViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        colorViewHolder.color = colors.get(position);
        colorViewHolder.swatch.setCardBackgroundColor(colorViewHolder.color);

        // Rebinding reapplies the frame from selectedPosition, so a recycled card never keeps the
        // highlight of the item it showed before.
        if (selectedPosition == position) {
            colorViewHolder.container.setCardBackgroundColor(selectedColor);
        } else {
            colorViewHolder.container.setCardBackgroundColor(unselectedColor);
        }

        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Position is read from the tapped view at click time rather than captured at
                // bind, since the bound position can go stale after the data changes.
                final int adapterPosition = recyclerView.getChildLayoutPosition(view);
                // Finds the previously highlighted holder only if it is on screen; an off-screen
                // one is corrected by onBindViewHolder when rebound, and with selectedPosition -1
                // nothing is found.
                ColorViewHolder target = (ColorViewHolder) recyclerView
                        .findViewHolderForAdapterPosition(selectedPosition);

                if (target != null) {
                    if (target != null) {
                        target.container.setCardBackgroundColor(unselectedColor);
                    }
                }

                // Either branch reports the color, then records and paints the new selection:
                // tapping the third card after the first moves selectedPosition from 0 to 2, card
                // 0 gets unselectedColor and card 2 gets selectedColor.
                if (selectedView == null) {
                    listener.onColorSelected(colors.get(adapterPosition));
                    selectedPosition = adapterPosition;
                    colorViewHolder.container.setCardBackgroundColor(selectedColor);
                    selectedView = view;
                } else {
                    listener.onColorSelected(colors.get(adapterPosition));
                    selectedPosition = adapterPosition;
                    colorViewHolder.container.setCardBackgroundColor(selectedColor);
                    selectedView = view;
                }
            }
        });
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Holds one row's two cards and the color last bound to it.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "wo$b";
        public CardView swatch;
        public CardView container;
        int color;
        OnColorSelectedListener listener;

        public ColorViewHolder(View itemView) {
            super(itemView);
            swatch = (CardView) itemView.findViewById(R.id.color_picker_view);
            container = (CardView) itemView.findViewById(R.id.layColor);
        }
    }
}
