/*
 * Builds a non-cancelable alert with a title, a message and up to three buttons from strings
 * packed into the fragment arguments. newInstance stores the strings, onCreate reads them back
 * into fields, and createDialog adds a button only for each non-empty label. Every button click
 * passes the button id to the base class's notifyItemSelected.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

public final class ConfirmDialog extends BaseDialogFragment {

    private String title = "";
    private String message = "";
    private String okText = "";
    private String cancelText = "";
    private String neutralText = "";

    public ConfirmDialog() {
    }



    public static ConfirmDialog newInstance(String title, String message,
                                            String okButtonText, String cancelButtonText) {
        ConfirmDialog f = new ConfirmDialog();

        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MSG", message);
        args.putString("OK", okButtonText);
        args.putString("CANCEL", cancelButtonText);
        // The neutral label is always empty here, so dialogs made through newInstance never show a
        // neutral button.
        args.putString("NEUTRAL", "");

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the arguments set by newInstance; the labels read here must be non-null, since
        // createDialog calls length() on them.
        title = getArguments().getString("TITLE");
        message = getArguments().getString("MSG");
        okText = getArguments().getString("OK");
        cancelText = getArguments().getString("CANCEL");
        neutralText = getArguments().getString("NEUTRAL");

    }

    @Override
    protected Dialog createDialog(Context context) {
        AlertDialog.Builder builder;
        // From Lollipop on, the Material light alert theme is applied; older versions use the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        // Neither the back key nor an outside touch closes the dialog, so the user must press a
        // button.
        builder.setCancelable(false);

        // An empty label skips its button; with all three empty the dialog has no buttons at all.
        if (okText.length() != 0) builder.setPositiveButton(okText, this);
        if (cancelText.length() != 0) builder.setNegativeButton(cancelText, this);
        if (neutralText.length() != 0) builder.setNeutralButton(neutralText, this);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }



    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Passes the clicked button's id, such as DialogInterface.BUTTON_POSITIVE (-1) or
        // BUTTON_NEGATIVE (-2), on to the base class.
        super.notifyItemSelected(i);
    }
}
