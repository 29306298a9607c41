/*
 * Handles a tap on one resource pattern cell. It resets the previously highlighted cell, colors
 * the tapped view and stores the new position and view on the adapter. Then it passes the position
 * and item to the adapter's listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ResourceClickListener implements View.OnClickListener
{
final ResourceAdapter adapter;
final ResourceAdapter.ResourceHolder holder;
final BackgroundItem item;

    ResourceClickListener(ResourceAdapter adapter, ResourceAdapter.ResourceHolder holder, BackgroundItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    /**
     *On click.
     *
 * @param view the view
     */
    @Override
    public final void onClick(View view) {
        View viewHolder;
        // Returns null for -1 or for a cell that is off screen; such a cell regains the default
        // color when it is next bound.
        RecyclerView.ViewHolder viewHolder1 = this.adapter.recyclerView.findViewHolderForAdapterPosition(this.adapter.selectedPosition);
        if (viewHolder1 != null && (viewHolder = viewHolder1.itemView) != null) {
            viewHolder.setBackgroundColor(this.adapter.defaultColor);
        }
        view.setBackgroundColor(this.adapter.selectedColor);
        this.adapter.selectedPosition = this.holder.getAdapterPosition();
        this.adapter.selectedView = view;
        this.adapter.listener.onItemClick(this.holder.getAdapterPosition(), this.item);
    }
}
