/*
 * Makes the tapped theme the only selected one. It shows that theme's overlay, rebinds the list so
 * every other overlay hides, and passes the item's compressed image path to the listener.
 */
package unnamed;

import android.view.View;

final class ThemeClickListener implements View.OnClickListener {
    final ThemeAdapter adapter;
    final ImageItem item;
    final ThemeAdapter.ThemeHolder holder;

    ThemeClickListener(ThemeAdapter adapter, ImageItem item, ThemeAdapter.ThemeHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    /**
     * On click.
     */
    @Override
    public final void onClick(View view) {
        for (ImageItem itemList : this.adapter.items) {
            itemList.setSelected(false);
        }
        // All items were just cleared, so for an item still in the list this always sets it to
        // true; a second tap does not deselect.
        this.item.setSelected(!this.item.isSelected());
        this.holder.selectedOverlay.setVisibility(!this.item.isSelected() ? 8 : 0);
        this.adapter.notifyDataSetChanged();
        if (this.adapter.selectionListener != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Current: ");
            sb.append(this.holder.getAdapterPosition());
            this.adapter.selectionListener.onFrameSelected(this.item.getCompressedImg());
        }
    }
}
