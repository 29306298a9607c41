package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

/**
 * The type Gradient adapter.
 */
@SuppressLint("InflateParams")
public final class GradientAdapter extends RecyclerView.Adapter {
    /**
     * The Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * The Bg list.
     */
    ArrayList<BackgroundItem> items = new ArrayList<>();
    /**
     * The Selection listener.
     */
    public GradientAdapter.GradientSelectionListener listener;
    /**
     * The Selected position.
     */
    public int selectedPosition = -1;
    /**
     * The Selected view.
     */
    public View selectedView;
    public RecyclerView.ViewHolder selectedHolder;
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

    /**
     * On bind view holder.
     *
     * @param holder   the holder
     * @param position the position
     */
    @Override
    public final void onBindViewHolder

            (RecyclerView.ViewHolder holder, int position) {

        // The cast assumes every holder was created by this adapter's onCreateViewHolder.
        final GradientHolder gradientHolderItem = (GradientHolder) holder;
        final BackgroundItem backgroundItem = items.get(position);

        try {
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                gradientHolderItem.pattern.setBackground(new GradientDrawable(backgroundItem.orientation, backgroundItem.colors));
            } else {
                gradientHolderItem.pattern.setBackgroundDrawable(new GradientDrawable(backgroundItem.orientation, backgroundItem.colors));
            }
        } catch (Throwable imageLoadError) {
            // Any Throwable while building or applying the gradient falls back to the loader
            // image, so one bad item does not stop the row from binding.
            gradientHolderItem.pattern.setBackgroundResource(R.drawable.app_img_loader);
            imageLoadError.printStackTrace();
        }

        // A new listener is attached on every bind so it captures this holder and the item now
        // bound to it.
        holder.itemView.setOnClickListener(new GradientClickListener(this, gradientHolderItem, backgroundItem));


        // Both branches set a colour because recycled views keep the previous item's background. A
        // selectedPosition of -1 means no row is highlighted.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(selectedColor);
        } else {
            holder.itemView.setBackgroundColor(defaultColor);
        }

    }

    /**
     * Instantiates a new Gradient adapter.
     *
     * @param ctx       the ctx
     * @param bgList    the bg list
     * @param defaultBg the default bg
     * @param selectBg  the select bg
     */

    public GradientAdapter(Context ctx, ArrayList<BackgroundItem> bgList, int defaultBg, int selectBg) {
        // context is static, so each new adapter replaces the context seen by every instance.
        context = ctx;
        defaultColor = defaultBg;
        selectedColor = selectBg;
        // Copies the caller's list, so later changes to bgList do not reach the adapter.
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
        // Kept for the click listener, which looks up the previously selected row. It stays null
        // until the adapter is attached.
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
     * @param parent   the parent
     * @param viewType the view type
     * @return the gradient holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg_gradient, null);
        GradientHolder gradientHolder = new GradientHolder(view);
        // The holder keeps the listener present at creation. Clicks read adapter.listener, so that
        // field must be set before any click.
        gradientHolder.listener = listener;
        return gradientHolder;
    }

    /**
     * The interface Gradient selection listener.
     */
    public interface GradientSelectionListener {
        /**
         * On item click.
         *
         * @param backgroundPosition the background position
         * @param backgroundItem     the background item
         */
        void onItemClick(int backgroundPosition, BackgroundItem backgroundItem);
    }

    public static final class GradientHolder extends RecyclerView.ViewHolder {
        GradientAdapter.GradientSelectionListener listener;
        private View pattern;

        /**
         * Instantiates a new Gradient holder.
         *
         * @param view the view
         */
        public GradientHolder(View view) {
            super(view);
            this.pattern = view.findViewById(R.id.pattern);
        }
    }
}
