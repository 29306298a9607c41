/*
 * Collects free-text feedback and hands it to AppUtils.sendEmail when the submit button is tapped.
 * onCreateView inflates the layout and keeps the button and text field, onViewCreated registers
 * the fragment as the click listener, and onClick checks the text before sending.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.slideshowmaker.videoeditor.R;

public final class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = FeedbackFragment.class.getSimpleName();

    private Button btnSubmit;
    private EditText feedback;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_feedback);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        feedback = view.findViewById(R.id.feedback);
        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached only after onCreateView has set both fields, so onClick can
        // read feedback.
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.btnSubmit) {

            // Whitespace-only input counts as empty: three spaces trim to length 0, so the
            // Snackbar shows and nothing is sent.
            if (feedback.getText().toString().trim().length() > 0) {

                // The untrimmed text is sent, so spaces the user typed around the message stay in
                // the body.
                String description = feedback.getText().toString();

                // The subject line carries the app_name string so messages can be told apart by
                // app.
                AppUtils.sendEmail(baseActivity, "support@app.example",
                        "FeedBack Support ("+ getString(R.string.app_name)+")", description, 0.0F);
            } else {
                Snackbar.make(feedback, "Write your feedback.", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
