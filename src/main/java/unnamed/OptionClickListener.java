/*
 * Handles a tap on a background option cell. It clears the old highlight and marks the tapped
 * thumbnail. Then it dispatches on the tapped position: the first four cells trigger fixed
 * actions, and any later cell reports its item id. Finally it stores the new selection and rebinds
 * every cell.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.slideshowmaker.videoeditor.R;

final class OptionClickListener implements View.OnClickListener {
    final OptionAdapter adapter;
    final OptionAdapter.OptionHolder holder;
    final BackgroundItem item;

    OptionClickListener(OptionAdapter adapter, OptionAdapter.OptionHolder holder, BackgroundItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    /**
     * On click.
     */
    @Override
    public final void onClick(View view) {
        View viewHolder;
        // Null when nothing is selected yet (-1) or the old cell is off screen, in which case only
        // the rebind at the end restores its color.
        RecyclerView.ViewHolder viewHolder1 = this.adapter.recyclerView.findViewHolderForAdapterPosition(this.adapter.selectedPosition);
        if (viewHolder1 != null && (viewHolder = viewHolder1.itemView) != null) {
            viewHolder.setBackgroundColor(this.adapter.defaultColor);
        }
        OptionAdapter.OptionHolder viewHolderHolder = this.holder;
        viewHolderHolder.thumbnail.setBackgroundColor(this.adapter.selectedColor);
        if (this.adapter.listener != null) {
            switch (this.holder.getAdapterPosition()) {
                case 0:
                    // selectedPosition still holds the previous tap here, since it is updated
                    // below. Tapping cell 0 twice in a row gives false first and true second.
                    this.adapter.listener.onBlurSelected(this.adapter.selectedPosition == this.holder.getAdapterPosition());
                    this.holder.thumbnail.setImageResource(R.drawable.coll_bg_blur_click);
                    this.holder.thumbnail.setBackgroundColor(0);
                    break;
                case 1:
                    this.adapter.listener.onCustomClick();
                    break;
                case 2:
                    this.adapter.listener.onAddClick();
                    break;
                case 3:
                    this.adapter.listener.onPickClick();
                    break;
                default:
                    BitmapFactory.decodeResource(this.adapter.context.getResources(), this.item.drawableRes);
                    // Reports the item's id, not its adapter position.
                    this.adapter.listener.onItemSelected(this.item.id);
                    break;
            }
        }
        this.adapter.selectedPosition = this.holder.getAdapterPosition();
        this.adapter.selectedView = view;
        // Rebinding lets onBindViewHolder reapply the default and selected colors from the updated
        // selectedPosition.
        this.adapter.notifyDataSetChanged();
    }
}
