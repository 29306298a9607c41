/*
 * Keeps the attaching Context, and the Activity when it is one, for subclasses to use between
 * onAttach and onDetach.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetDialogFragment;

/** Bottom sheet base that holds its host while attached. */
public class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    protected Activity hostActivity;
    protected Context hostContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        // hostActivity stays null when the context is not an Activity.
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        // Both fields are cleared on detach, so subclasses see null outside the attached period.
        hostActivity = null;
        hostContext = null;
        super.onDetach();
    }
}
