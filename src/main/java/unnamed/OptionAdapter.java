package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

/**
 * The type Option adapter.
 */
@SuppressLint("InflateParams")
public final class OptionAdapter extends RecyclerView.Adapter {

    /**
     * The Image loader.
     */
    private ImageLoader imageLoader;
    /**
     * The Bg list.
     */
    ArrayList<BackgroundItem> items = new ArrayList<>();
    /**
     * The Selection listener.
     */
    public OptionSelectionListener listener;
    /**
     * The Selected position.
     */
    int selectedPosition = -1;
    /**
     * The Selected view.
     */
    View selectedView;
    /**
     * The Recycler view.
     */
    RecyclerView recyclerView;
    /**
     * The Default color.
     */
    int defaultColor;
    /**
     * The Selected color.
     */
    int selectedColor;
    Context context;

    /**
     * Select position.
     *
     * @param position the position
     */
    public final void selectPosition(int position) {
        // selectedView is cleared even when no item matches.
        selectedView = null;
        for (BackgroundItem item : items) {
            // Matches against item.id, not the list index. onBindViewHolder compares
            // selectedPosition with the adapter position, so the highlight is right only where ids
            // equal positions. With no match, the previous selection is kept.
            if (item.id == position) {
                selectedPosition = position;
                break;
            }
        }
        new StringBuilder("selectedPosition: ").append(selectedPosition);
    }

    /**
     * On bind view holder.
     *
     * @param holder   the holder
     * @param position the position
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionHolder optionHolder = (OptionHolder) holder;
        BackgroundItem backgroundItem = items.get(position);
        optionHolder.label.setText(backgroundItem.label);
        try {
            // The white background item is set directly as both image and background instead of
            // going through the image loader.
            if (backgroundItem.drawableRes == R.drawable.bg_white) {
                optionHolder.thumbnail.setImageResource(R.drawable.bg_white);
                optionHolder.thumbnail.setBackgroundResource(R.drawable.bg_white);
            } else {
                imageLoader.loadResource(optionHolder.thumbnail, backgroundItem.drawableRes);
            }
        } catch (Throwable error) {
            // Any failure leaves the thumbnail showing bg_white.
            optionHolder.thumbnail.setImageResource(R.drawable.bg_white);
            error.printStackTrace();
        }

        // Clicks are taken on the thumbnail, not on the whole item view.
        optionHolder.thumbnail.setOnClickListener(new OptionClickListener(this, optionHolder, backgroundItem));

        // Selection is drawn on the thumbnail. Position 0 shows the blur-click image instead of
        // the selected colour, replacing the image set above.
        if (selectedPosition == position) {
            if (selectedPosition == 0) {
                optionHolder.thumbnail.setImageResource(R.drawable.coll_bg_blur_click);
            } else {
                optionHolder.thumbnail.setBackgroundColor(selectedColor);
            }
        } else {
            optionHolder.thumbnail.setBackgroundColor(defaultColor);
        }

    }

    /**
     * Instantiates a new Option adapter.
     *
     * @param ctx         the ctx
     * @param imageloader the image loader
     * @param bgList      the bg list
     * @param defaultBg   the default bg
     * @param selectBg    the select bg
     */
    public OptionAdapter(Context ctx, ImageLoader imageloader, ArrayList<BackgroundItem> bgList, int defaultBg, int selectBg) {
        // Kept for OptionClickListener, which reads resources through it.
        context = ctx;
        imageLoader = imageloader;
        defaultColor = defaultBg;
        selectedColor = selectBg;
        items.clear();
        items.addAll(bgList);
        (new StringBuilder("bgList size: ")).append(bgList.size());
    }

    /**
     * On attached to recycler view.
     *
     * @param recyclerView the recycler view
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Get item count int.
     *
     * @return the int
     */
    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * On create view holder.
     *
     * @param parent the parent
     * @return the option holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg_opt_main, null);
        OptionHolder optionHolder = new OptionHolder(view);
        OptionSelectionListener optionSelectionListener = listener;
        // The holder keeps the listener present at creation. OptionClickListener reads
        // adapter.listener instead.
        optionHolder.listener = optionSelectionListener;
        return optionHolder;
    }

    /**
     * The interface Option selection listener.
     */
    public interface OptionSelectionListener {
        /**
         * On item selected.
         *
         * @param backgroundPosition the background position
         */
        void onItemSelected(int backgroundPosition);

        /**
         * On blur selected.
         */
        void onBlurSelected(boolean isSelect);

        /**
         * On add image click.
         */
        void onAddClick();

        /**
         * On Custom image click.
         */
        void onCustomClick();

        /**
         * On pick image click.
         */
        void onPickClick();
    }

    public static final class OptionHolder extends RecyclerView.ViewHolder {
        OptionAdapter.OptionSelectionListener listener;
        ImageView thumbnail;
        private TextView label;

        /**
         * Instantiates a new Option holder.
         *
         * @param view the view
         */
        public OptionHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.bgOptName);
            this.thumbnail = view.findViewById(R.id.bgThumbnail);
        }

    }
}
