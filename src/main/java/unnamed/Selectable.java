/*
 * A Parcelable that can report whether it is selected.
 */
package unnamed;

import android.os.Parcelable;

public interface Selectable extends Parcelable {

    boolean isSelected();
}
