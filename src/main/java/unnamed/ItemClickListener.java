/*
 * Callback for a list item click, given its position, a type code and a path.
 */
package unnamed;

public interface ItemClickListener {
    void onItemClick(int pos, int type, String path);
}
