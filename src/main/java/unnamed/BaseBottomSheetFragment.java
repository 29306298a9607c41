package unnamed;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

/**
 * Bottom sheet base of the video background sheets: once the content is set, the sheet can no
 * longer be swiped away.
 */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    protected void configureDialog(BottomSheetDialog dialog) {
        View sheet = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).setHideable(false);
        }
    }

    protected void initBottomSheet(BottomSheetDialog dialog) {
        configureDialog(dialog);
    }
}
