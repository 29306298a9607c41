/*
 * A dialog for typing text, which is handed trimmed to submitListener. newInstance stores the text
 * and an update flag in the arguments, onCreate reads them back, and onViewCreated prefills the
 * field only in update mode. When the bundled quote.json parses into a response with either quote
 * list, the clear button switches to opening a quote list for result 523, and the chosen quote
 * replaces the field text. onActivityCreated styles the window and forces the keyboard to show.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;

public class EditTextDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView okButton, clearButton, closeButton;
    private EditText textField;

    private static String TAG = "EditTextDialogFragment";

    public interface TextSubmitListener {
        void onTextSubmitted(boolean updateOnly, String text);
    }

    /**
     * The caller must assign this field. While it is null, OK only dismisses the dialog.
     */
    TextSubmitListener submitListener;
    boolean isUpdate = false;
    String initialText = "";

    public static String textKey = "ip_text";
    public static String updateKey = "is_update";
    private boolean showQuoteList = false;

    /**
     * The text and isUpdate travel in the arguments bundle, so onCreate reads them again when the
     * fragment is recreated.
     */
    public static EditTextDialogFragment newInstance(String text, boolean isUpdate) {
        EditTextDialogFragment dialogFragment = new EditTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(textKey, text);
        bundle.putBoolean(updateKey, isUpdate);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialText = bundle.getString(textKey);
            isUpdate = bundle.getBoolean(updateKey);
        }
        new StringBuilder("is_update: ").append(isUpdate).append("\t").append("text: ").append(initialText);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_dialog_edit_text_picker, container, false);
        textField = (EditText) view.findViewById(R.id.ipText);
        okButton = (ImageView) view.findViewById(R.id.btnOk);
        clearButton = (ImageView) view.findViewById(R.id.btnClear);
        closeButton = (ImageView) view.findViewById(R.id.btnClose);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textField.requestFocus();
        // Only update mode prefills the field. A new entry starts empty even when text was passed
        // in.
        if (isUpdate) {
            textField.setText(initialText);
        }
        // quote.json is read and parsed each time the view is created. showQuoteList then decides
        // both the clear button's icon and what the button does in onClick.
        String json =  AssetUtils.readAssetFile(getActivity(), "quote.json");
        QuoteResponse quoteResponse = new Gson().fromJson(json,QuoteResponse.class);

        if (quoteResponse != null && (quoteResponse.getQuoteByCatList() != null || quoteResponse.getQuoteList() != null)){
            showQuoteList = true;
        }else{
            showQuoteList = false;
        }
        new StringBuilder("isShowList: ").append(showQuoteList);

        if (showQuoteList){
            clearButton.setImageResource(R.drawable.ic_quote_list);
        }else{
            clearButton.setImageResource(R.drawable.obgallerylib_ic_delete);
        }

        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        try {
            // The try block also catches the exception that a null getDialog() would cause, so
            // styling is skipped without a crash.
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.black_70_per)));
                // SOFT_INPUT_STATE_ALWAYS_VISIBLE shows the keyboard when the dialog opens,
                // matching the focus requested on the field in onViewCreated.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnOk) {
            // An empty field submits nothing but still closes the dialog. Text of only spaces
            // is trimmed before the length check, so it submits nothing either.
            if (submitListener != null && textField.getText().toString().trim().length() > 0) {
                submitListener.onTextSubmitted(isUpdate, textField.getText().toString().trim());
            }
            try {
                if (getDialog() != null && getDialog().isShowing()) {
                    getDialog().dismiss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btnClear) {
            // In quote-list mode, a new QuoteListFragment is sent to BaseFragmentActivity under
            // "EXTRA_FRAGMENT_SIGNUP". Request code 523 ties the answer to onActivityResult.
            // Without quotes, the button simply clears the field.
            if (showQuoteList){
                Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
                QuoteListFragment fragment = new QuoteListFragment();
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
                startActivityForResult(intent, 523);
            }else {
                textField.setText("");
            }
        } else if (id == R.id.btnClose) {
            try {
                if (getDialog() != null && getDialog().isShowing()) {
                    getDialog().dismiss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any returned data for 523 replaces the text. A
        // missing "selected_quote" extra gives null, and setText then shows an empty field.
        if (requestCode == 523 && data != null) {
            textField.setText(data.getStringExtra("selected_quote"));
            new StringBuilder("Result Quote :").append(data.getStringExtra("selected_quote"));
        }
    }
}
