/*
 * Lists stickers as layer rows that can be dragged to reorder. The adapter keeps the list passed
 * to its constructor, not a copy, so moves and removals change the caller's list. A touch-down on
 * a row's thumbnail or a long press on the row reports onDragStarted to itemMoveListener.
 * onItemMoved shifts the list, notifies the RecyclerView and then forwards the same positions to
 * the listener.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.slideshowmaker.videoeditor.R;

import java.util.Collections;
import java.util.List;

public final class LayerAdapter extends RecyclerView.Adapter implements unnamed.ItemMoveListener {

    public interface ItemMoveListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);
        void onItemMoved(int fromPosition, int toPosition);
    }

    final class LayerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerView;
        ImageView thumbView;

        public LayerViewHolder(View view) {
            super(view);
            stickerView = (ImageView) view.findViewById(R.id.stickerView);
            thumbView = (ImageView) view.findViewById(R.id.btnLayerThumb);
        }
    }

    private List<Sticker> items;
    public ItemMoveListener itemMoveListener;

    public LayerAdapter(List<Sticker> stickers) {
        this.items = stickers;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final LayerViewHolder holderView = (LayerViewHolder)viewHolder;
        Sticker sticker = this.items.get(position);
        try {
            Drawable drawable = null;
            // The thumbnail uses a mutated copy from the drawable's constant state, so changes to
            // the copy leave the sticker's own drawable untouched. Without a constant state, the
            // sticker's drawable is used directly. Any Throwable, such as from a null drawable, is
            // printed, and the row keeps whatever image it showed before.
            Drawable d = sticker.getDrawable();
            if (d.getConstantState() != null) {
                drawable = d.getConstantState().newDrawable().mutate();
            }
            if (drawable == null) {
                drawable = sticker.getDrawable();
            }
            holderView.stickerView.setImageDrawable(drawable);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        holderView.thumbView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && LayerAdapter.this.itemMoveListener != null) {
                    LayerAdapter.this.itemMoveListener.onDragStarted(holderView);
                }
                // Returning false leaves the touch unconsumed, so the view's other handlers still
                // receive it.
                return false;
            }
        });
        holderView.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (LayerAdapter.this.itemMoveListener != null) {
                    LayerAdapter.this.itemMoveListener.onDragStarted(holderView);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LayerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layer_list, viewGroup, false));
    }

    @Override
    public void onItemMoved(int i, int i2) {
        int i3;
        // Adjacent swaps move one item and shift the ones between it and the target by one step,
        // as a remove and insert would. For example, moving 1 to 3 in [A,B,C,D] swaps (1,2) then
        // (2,3), giving [A,C,D,B], which matches notifyItemMoved.
        if (i < i2) {
            for (i3 = i; i3 < i2; i3++) {
                Collections.swap(this.items, i3, i3 + 1);
            }
        } else {
            for (i3 = i; i3 > i2; i3--) {
                Collections.swap(this.items, i3, i3 - 1);
            }
        }
        notifyItemMoved(i, i2);
        if (this.itemMoveListener != null) {
            this.itemMoveListener.onItemMoved(i, i2);
        }
    }

    /**
     * Removes the item and updates the RecyclerView, but itemMoveListener is not told about the
     * removal.
     */
    @Override
    public void onItemRemoved(int i) {
        this.items.remove(i);
        notifyItemRemoved(i);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }
}
