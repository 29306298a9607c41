/*
 * Base for picker dialogs. A subclass builds its Dialog in createDialog. A PickerCallback set
 * through setCallback receives chosen positions via notifyItemSelected. The dialog can be shown by
 * the fragment framework through onCreateDialog, or directly through showDialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    protected PickerCallback callback;

    protected abstract Dialog createDialog(Context context);

    protected BaseDialogFragment() {
    }

    /**
     * Shows the dialog without a FragmentManager. onCreate is called by hand with no saved state,
     * and then the built dialog is shown at once.
     */
    public static void showDialog(BaseDialogFragment dialogFragment, Context context) {
        dialogFragment.onCreate(null);
        dialogFragment.createDialog(context).show();
    }

    public final void setCallback(PickerCallback pickerCallback) {
        this.callback = pickerCallback;
    }

    /**
     * Does nothing when no callback has been set, so a selection before setCallback is dropped.
     */
    public final void notifyItemSelected(int i) {
        if (this.callback != null) {
            this.callback.onItemSelected(i);
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        return createDialog(getActivity());
    }
}
