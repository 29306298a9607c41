/*
 * Shows sticker thumbnails from a caller-supplied list of ImageItem and reports taps through
 * itemClickListener with the position and the item's compressed image path. Each bind loads the
 * thumbnail through ImageLoader when the item has a non-empty compressed path, then hides the
 * row's progress bar whether loading succeeds or fails. Rows without a path are cleared and hide
 * the bar at once. itemClickListener is package-visible and stays null until assigned, and taps
 * are dropped while it is null.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.slideshowmaker.videoeditor.R;

import java.util.ArrayList;

public final class StickerAdapter extends RecyclerView.Adapter {
    private EditorActions backgroundListener;
    ItemClickListener2 itemClickListener;
    private Context context;
    ArrayList<ImageItem> items = new ArrayList<>();
    private ImageLoader imageLoader;


    public StickerAdapter(Context context, ImageLoader imageLoader, ArrayList<ImageItem> items) {
        this.context = context;
        this.imageLoader = imageLoader;
        // The caller's list replaces the field as is, not copied, so later changes to it appear
        // after a notify call; a null list throws at items.size() on the next line.
        this.items.clear();
        this.items = items;
        String str = "bgList size: " + items.size();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sticker, null);
        StickerViewHolder stickerViewHolder = new StickerViewHolder(view);
        stickerViewHolder.listener = this.backgroundListener;
        return stickerViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
        ImageItem item = items.get(position);

        String compressedImg = null;
        // Null and empty paths both count as no image.
        if (item.getCompressedImg() != null && item.getCompressedImg().length() > 0) {
            compressedImg = item.getCompressedImg();
        }

        if (compressedImg != null) {
            // Both outcomes hide the bar, so a failed load does not leave a spinner running on the
            // row.
            imageLoader.loadPathTransition(stickerViewHolder.thumb, compressedImg, new ImageLoadListener() {
                @Override
                public final boolean onLoadFailed(@Nullable LoadException e) {
                    stickerViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public final boolean onResourceReady(Object obj) {
                    stickerViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
        } else {
            // Clearing the drawable stops a recycled row from still showing the previous item's
            // sticker.
            stickerViewHolder.thumb.setImageDrawable(null);
            stickerViewHolder.progressBar.setVisibility(View.GONE);
        }

        stickerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // getAdapterPosition is -1 (RecyclerView.NO_POSITION) while the holder is being
                // removed or before layout catches up with data changes, and such taps are
                // dropped.
                if (itemClickListener != null && stickerViewHolder.getAdapterPosition() != -1) {
                    itemClickListener.onItemClick(stickerViewHolder.getAdapterPosition(),
                            items.get(stickerViewHolder.getAdapterPosition()).getCompressedImg());
                }
            }
        });
    }

    public static final class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        EditorActions listener;
        ProgressBar progressBar;

        public StickerViewHolder(View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.stickerThumb);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
