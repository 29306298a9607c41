/*
 * Shows a pick-one list of strings in an alert dialog and reports the tapped entry through the
 * base class result listener. The newInstance factory stores the options and title in the fragment
 * arguments, and onCreate reads them back before buildDialog uses them. List taps and the Cancel
 * button go to the same onClick handler, which forwards only valid list indices.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public final class ListDialog extends ConfirmDialogBase {
    private ArrayList<String> options;
    private String title;

    public ListDialog() {
    }

    public static ListDialog newInstance(ArrayList<String> options, String title) {
        ListDialog dialogFragment = new ListDialog();
        Bundle args = new Bundle();
        args.putSerializable("stockOptions", options);
        // Stored with putSerializable but read with getString in onCreate; this works because the
        // stored object is a String.
        args.putSerializable("title", title);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the options must have been stored as an ArrayList of String by
        // newInstance.
        options = (ArrayList<String>) getArguments().getSerializable("stockOptions");
        title = getArguments().getString("title");
    }

    @Override
    protected final Dialog buildDialog(Context context) {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(title);
        // setItems takes an array, so the list is copied in order and the indices match the
        // options list.
        String[] items = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            items[i] = options.get(i);
        }
        builder.setItems(items, this);
        // Cancel reaches onClick with BUTTON_NEGATIVE, which is negative and therefore filtered
        // out.
        builder.setNegativeButton("Cancel", this);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Only list indices pass this check. For example, with three options a tap on the third
        // sends notifyResult(2, third option), while Cancel (-2) sends nothing.
        if (item >= 0 && item < options.size()) {
            super.notifyResult(item, options.get(item));
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only delegates; canceling reports no result to the listener.
        super.onCancel(dialog);
    }
}
