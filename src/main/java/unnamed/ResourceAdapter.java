package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

/**
 * The type Resource adapter.
 */
@SuppressLint("InflateParams")
public final class ResourceAdapter extends RecyclerView.Adapter {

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
    public ResourceSelectionListener listener;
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
     * Static, so each new adapter replaces the context seen by every instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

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
        final ResourceHolder resourceHolderItem = (ResourceHolder) holder;
        final BackgroundItem backgroundItem = items.get(position);

        // Only positive resource ids are applied. For 0 or below, the pattern keeps whatever
        // background the recycled view had.
        if (backgroundItem.drawableRes > 0) {
            try {
                resourceHolderItem.pattern.setBackgroundResource(backgroundItem.drawableRes);
            } catch (Throwable imageLoadError) {
                // Any failure falls back to the loader image instead of aborting the bind.
                resourceHolderItem.pattern.setBackgroundResource(R.drawable.app_img_loader);
                imageLoadError.printStackTrace();
            }
        }

        // A new listener is attached on every bind so it captures this holder and the item now
        // bound to it.
        holder.itemView.setOnClickListener(new ResourceClickListener(this, resourceHolderItem, backgroundItem));


        // Both branches set a colour because recycled views keep the previous item's background. A
        // value of -1 highlights nothing.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(selectedColor);
        } else {
            holder.itemView.setBackgroundColor(defaultColor);
        }

    }

    /**
     * Instantiates a new Resource adapter.
     *
     * @param ctx         the ctx
     * @param imageloader the image loader
     * @param bgList      the bg list
     * @param defaultBg   the default bg
     * @param selectBg    the select bg
     */

    public ResourceAdapter(Context ctx, ImageLoader imageloader, ArrayList<BackgroundItem> bgList, int defaultBg, int selectBg) {
        context = ctx;
        imageLoader = imageloader;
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
        // Kept for the click listener's lookup of the previous selection. It stays null until the
        // adapter is attached.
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
     * @return the resource holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same card layout as GradientAdapter, so that layout must contain R.id.pattern.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg_gradient, null);
        ResourceHolder resourceHolder = new ResourceHolder(view);
        // The holder keeps the listener present at creation. Clicks read adapter.listener, which
        // must be set before any click.
        resourceHolder.listener = listener;
        return resourceHolder;
    }

    /**
     * The interface Resource selection listener.
     */
    public interface ResourceSelectionListener {
        /**
         * On item click.
         *
         * @param backgroundPosition the background position
         * @param backgroundItem     the background item
         */
        void onItemClick(int backgroundPosition, BackgroundItem backgroundItem);
    }

    public static final class ResourceHolder extends RecyclerView.ViewHolder {
        ResourceSelectionListener listener;
        private View pattern;

        /**
         * Instantiates a new Resource holder.
         *
         * @param view the view
         */
        public ResourceHolder(View view) {
            super(view);
            this.pattern = view.findViewById(R.id.pattern);
        }
    }
}
