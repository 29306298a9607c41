/*
 * Callbacks for item clicks by view and position, by type and item, and check changes.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener2 {
    void onItemClick(View v, int position);
    void onItemClick(int type, Object item);
    void onItemClick(int type, String item);
    void onItemChecked(int position, Boolean flag);
}
