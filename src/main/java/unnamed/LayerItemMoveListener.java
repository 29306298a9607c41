/*
 * Passes layer-list drag events to EditorFragment. A drag start hands the row to itemTouchHelper
 * and clears layerStates. Each move turns adapter positions into stickerList indices, records the
 * pair as a LayerState and swaps the two layers in stickerView.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

final class LayerItemMoveListener implements LayerAdapter.ItemMoveListener {

    final EditorFragment this$0;

    LayerItemMoveListener(EditorFragment this$) {
        this.this$0 = this$;
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        this.this$0.itemTouchHelper.startDrag(viewHolder);
        // Clearing at drag start means layerStates holds only the moves of the current drag.
        this.this$0.layerStates.clear();
    }

    @Override
    public void onItemMoved(int i, int i2) {
        // Positions are mirrored across stickerList. With 5 stickers, a move from row 0 to row 3
        // becomes index 4 to index 1.
        int size = (this.this$0.stickerList.size() - 1) - i;
        int size2 = (this.this$0.stickerList.size() - 1) - i2;
        new StringBuilder("onItemMoved  From : ").append(size).append(" To : ").append(size2);
        this.this$0.layerStates.add(new LayerState(Integer.valueOf(size), Integer.valueOf(size2)));
        this.this$0.stickerView.swapLayers(size, size2);
    }
}
