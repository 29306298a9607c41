package unnamed;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;

import java.lang.reflect.Field;

/**
 * Base of the video background sheets: a bottom sheet that swiping down does not hide.
 */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    protected void configureDialog(BottomSheetDialog dialog) {
        try {
            Field behaviorField = dialog.getClass().getDeclaredField("mBehavior");
            behaviorField.setAccessible(true);
            ((BottomSheetBehavior<?>) behaviorField.get(dialog)).setHideable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initBottomSheet(BottomSheetDialog dialog) {
        configureDialog(dialog);
    }
}
