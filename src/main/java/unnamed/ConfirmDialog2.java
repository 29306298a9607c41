/*
 * Builds a non-dismissable confirmation alert with up to three buttons and reports the tapped
 * button to the result listener held by the base class. The newInstance factory stores the title,
 * message and button labels in the fragment arguments. onCreate copies them into fields, and
 * buildDialog reads those fields, so onCreate must run before buildDialog. showDialog in the base
 * class makes this call itself for dialogs it shows directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

public final class ConfirmDialog2 extends ConfirmDialogBase {
    private String title = "";
    private String message = "";
    private String okText = "";
    private String cancelText = "";
    private String neutralText = "";

    public ConfirmDialog2() {
    }

    /**
     * The neutral label is always stored as an empty string, so a dialog built by this factory
     * never shows a neutral button.
     */
    public static ConfirmDialog2 newInstance(String title, String message, String okText, String cancelText) {
        ConfirmDialog2 frag = new ConfirmDialog2();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MSG", message);
        args.putString("OK", okText);
        args.putString("CANCEL", cancelText);
        args.putString("NEUTRAL", "");
        frag.setArguments(args);
        return frag;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires that arguments were set, as newInstance does; with no arguments getArguments()
        // returns null and these reads throw.
        title = getArguments().getString("TITLE");
        message = getArguments().getString("MSG");
        okText = getArguments().getString("OK");
        cancelText = getArguments().getString("CANCEL");
        neutralText = getArguments().getString("NEUTRAL");
    }

    @Override
    protected final Dialog buildDialog(Context context) {
        AlertDialog.Builder builder = null;
        // On API 21 and above the builder uses the platform Material light alert theme; older
        // devices get the default alert style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        // Together with setCanceledOnTouchOutside below, this stops the back key and taps outside
        // the dialog from closing it, so a button tap is the only exit.
        builder.setCancelable(false);
        // A button is added only when its label is non-empty, and each label must be non-null. For
        // example, newInstance(t, m, "Yes", "No") gives a positive and a negative button and no
        // neutral one.
        if (okText.length() != 0)
            builder.setPositiveButton(okText, this);
        if (cancelText.length() != 0)
            builder.setNegativeButton(cancelText, this);
        if (neutralText.length() != 0)
            builder.setNeutralButton(neutralText, this);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the platform button constant (BUTTON_POSITIVE, BUTTON_NEGATIVE or
        // BUTTON_NEUTRAL). It is sent both as the key code and, boxed, as the data.
        super.notifyResult(which, which);
    }
}
