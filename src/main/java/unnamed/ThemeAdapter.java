package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

/**
 * The type Theme adapter.
 */
public final class ThemeAdapter
        extends RecyclerView.Adapter {

    /**
     * The Image loader.
     */
    private ImageLoader imageLoader;
    /**
     * The Activity.
     */
    private Activity activity;
    /**
     * The Selection listener.
     */
    public EditorListener selectionListener;
    /**
     * The Frame list.
     */
    ArrayList<ImageItem> items
    = new ArrayList<>();

    /**
     * On bind view holder.
     *
     * @param viewHolder the holder
     * @param position   the position
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ThemeHolder holder = (ThemeHolder) viewHolder;
        // The whole bind is guarded, so any failure leaves the row partly bound and only prints a
        // stack trace.
        try {
            final ImageItem imageItemItem = items.get(position);
            // Visibility is set on every bind so recycled rows do not keep another item's overlay.
            holder.selectedOverlay.setVisibility(imageItemItem.isSelected() ? View.VISIBLE : View.GONE);
            // An imgId of -1 marks the entry shown with the fixed no-theme icon.
            if (imageItemItem.getImgId().intValue() != -1) {
                String path = null;
                // A null or empty path counts as no image. The spinner is hidden and the thumbnail
                // is cleared.
                if (imageItemItem.getCompressedImg() != null && imageItemItem.getCompressedImg().length() > 0) {
                    path = imageItemItem.getCompressedImg();
                }
                if (path != null) {
                    // The callback hides the spinner whether the load succeeds or fails.
                    imageLoader.loadPath(holder.thumbnail, path, new ThemeImageLoadCallback(this, holder));
                } else {
                    holder.thumbnail.setImageDrawable(null);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                imageLoader.loadResource(holder.thumbnail, R.drawable.ic_video_no_theme);
                holder.progressBar.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new ThemeClickListener(this, imageItemItem, holder));
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Instantiates a new Theme adapter.
     *
     * @param activity    the activity
     * @param imageLoader the image loader
     * @param frameList   list of frame.
     */
    public ThemeAdapter(Activity activity, ImageLoader imageLoader, ArrayList<ImageItem> frameList) {
        this.imageLoader = imageLoader;
        this.activity = activity;
        // Keeps the caller's list itself, not a copy, so selection flags set on click are visible
        // to the caller and caller changes need a notify.
        items = frameList;
        new StringBuilder("frameList Size :").append(frameList.size());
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
     * @return the theme holder
     */
    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video_theme, null);
        return new ThemeHolder(view);
    }

    /**
     * The type Theme holder.
     */
    public static final class ThemeHolder extends RecyclerView.ViewHolder {

        /**
         * The Selected overlay.
         */
        RelativeLayout selectedOverlay;
        /**
         * The Thumbnail.
         */
        private ImageView thumbnail;

        /**
         * The Progress bar.
         */
        ProgressBar progressBar;

        /**
         * Instantiates a new Theme holder.
         *
         * @param view the view
         */
        public ThemeHolder(View view) {
            super(view);
            this.selectedOverlay = view.findViewById(R.id.viewSelected);
            this.thumbnail = view.findViewById(R.id.imgThumb);
            this.progressBar = view.findViewById(R.id.progressBar);
            View proLabel = view.findViewById(R.id.proLabel);
            // The pro label is hidden for every theme, so the layout must contain R.id.proLabel.
            proLabel.setVisibility(View.GONE);
        }

    }
}
