/*
 * ItemTouchHelper callback that starts a drag on long press in any of four directions and passes
 * each move and swipe to an ItemMoveListener as adapter positions. Rows of EditImageAdapter are
 * tinted light gray while held and reset to white on release.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class SwipeDragCallback extends ItemTouchHelper.Callback {
  private final ItemMoveListener listener;

  /**
   * @param listener Listener for callback events on swipe/drag actions
   */
  public SwipeDragCallback(ItemMoveListener listener) {
    this.listener = listener;
  }

  @Override
  public int getMovementFlags(RecyclerView unused, RecyclerView.ViewHolder holder) {
    // enable dragging in any direction
    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    // no swiping in any direction
    return makeMovementFlags(dragFlags, 0);
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return true;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return true;
  }

  @Override
  public boolean onMove(RecyclerView unused, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
    // Called each time the dragged item crosses another; returning true tells ItemTouchHelper the
    // move took effect, so the listener is expected to have reordered its data and notified the
    // adapter.
    listener.onItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
    return true; // Notify UI that drag has been handled
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    listener.onItemRemoved(viewHolder.getAdapterPosition());
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // A non-idle state means a drag or swipe has just begun on viewHolder; on idle viewHolder is
    // null, which the instanceof check also rejects.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      if (viewHolder instanceof EditImageAdapter.EditImageViewHolder) {
        ((EditImageAdapter.EditImageViewHolder) viewHolder).itemView.setBackgroundColor(Color.LTGRAY);
      }
    }

    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Runs when the interaction ends, undoing the gray tint set in onSelectedChanged.
    super.clearView(recyclerView, viewHolder);
    if (viewHolder instanceof EditImageAdapter.EditImageViewHolder) {
      ((EditImageAdapter.EditImageViewHolder) viewHolder).itemView.setBackgroundColor(Color.WHITE);
    }
  }
}
