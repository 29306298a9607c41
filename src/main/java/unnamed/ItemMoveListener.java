/*
 * Callback pair for a list item moved between positions or removed.
 */
package unnamed;

public interface ItemMoveListener {
    void onItemMoved(int from, int to);
    void onItemRemoved(int position);
}
