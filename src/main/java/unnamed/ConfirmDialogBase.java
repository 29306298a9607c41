/*
 * Base for alert-style dialog fragments whose subclasses supply buildDialog. The dialog can come
 * from the fragment system through onCreateDialog, or it can be built and shown without a
 * FragmentManager through showDialog. Subclasses route button clicks to notifyResult, which
 * forwards them to the optional result listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public abstract class ConfirmDialogBase extends DialogFragment implements DialogInterface.OnClickListener {
    protected DialogResultListener listener;

    protected ConfirmDialogBase() {
    }

    /**
     * The fragment is never attached here, so onCreate(null) is called by hand to let the subclass
     * load its arguments before buildDialog reads them. The dialog shown this way is not owned by
     * any FragmentManager.
     */
    public static void showDialog(ConfirmDialogBase dialogFragment, Context context) {
        dialogFragment.onCreate(null);
        Dialog dlg = dialogFragment.buildDialog(context);
        dlg.show();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return buildDialog(getActivity());
    }

    public final void setResultListener(DialogResultListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public final void notifyResult(int keyCode, Object data) {
        if (listener != null) {
            listener.onResult(keyCode, data);
        }
    }

    protected abstract Dialog buildDialog(Context context);
}
