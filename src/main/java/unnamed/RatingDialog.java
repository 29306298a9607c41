/*
 * Takes every text, colour, icon and listener from a Builder. The builder is read when the dialog
 * is created and again on each rating change or button click. A rating change moves the dialog
 * either to submitListener or to the feedback panel. The buttons then deliver feedback, hand off
 * cancel, or dismiss.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.slideshowmaker.videoeditor.R;

/**
 * Asks for a star rating. A rating at or above the builder's ratingStepSize goes to the store
 * (submitListener); a lower one opens a feedback box whose text goes to feedbackListener.
 */
public class RatingDialog extends Dialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    /**
     * The builder reference is stored as is, so later changes to its listeners or step size reach
     * later callbacks.
     */
    private final Builder builder;
    private View ratingLayout;
    private View feedbackLayout;
    private EditText feedbackText;

    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        ratingLayout = findViewById(R.id.layRating);
        feedbackLayout = findViewById(R.id.layFeedback);
        feedbackText = (EditText) findViewById(R.id.editFeedback);
        ImageView icon = (ImageView) findViewById(R.id.imgIcon);
        TextView title = (TextView) findViewById(R.id.txtTitle);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        Button later = (Button) findViewById(R.id.btnLater);
        Button never = (Button) findViewById(R.id.btnNever);
        Button submit = (Button) findViewById(R.id.btnSubmit);
        Button cancel = (Button) findViewById(R.id.btnCancel);
        // Without an icon the layout's own image stays.
        if (builder.iconDrawable != null) {
            icon.setImageDrawable(builder.iconDrawable);
        }
        title.setText(builder.title);
        // titleColor is a colour resource id passed to ContextCompat.getColor, so a raw ARGB value
        // or an unset 0 throws Resources.NotFoundException.
        title.setTextColor(ContextCompat.getColor(getContext(), builder.titleColor));
        ((TextView) findViewById(R.id.txtFeedbackTitle)).setText(builder.feedbackTitle);
        feedbackText.setHint(builder.feedbackHint);
        later.setText(builder.laterText);
        never.setText(builder.neverText);
        submit.setText(builder.submitText);
        cancel.setText(builder.cancelText);
        // accentColor is likewise a resource id, not a colour value.
        submit.setTextColor(ContextCompat.getColor(getContext(), builder.accentColor));
        ratingBar.setOnRatingBarChangeListener(this);
        later.setOnClickListener(this);
        never.setOnClickListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Called for user and programmatic changes alike, and each one reaches ratingListener first.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (builder.ratingListener != null) {
            builder.ratingListener.onRatingChanged(rating);
        }
        // With ratingStepSize 4, ratings of 4 and 4.5 go to submitListener and 3.5 opens feedback.
        // A step size of 0 sends every rating, even 0, to submitListener.
        if (rating >= builder.ratingStepSize) {
            if (builder.submitListener != null) {
                // The dialog is not dismissed here, so closing it is left to submitListener.
                builder.submitListener.onSubmit(this);
            }
        } else {
            // Only this path shows the feedback panel. Nothing here switches back to the rating
            // panel.
            ratingLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSubmit) {
            if (builder.feedbackListener != null) {
                // The feedback text may be empty. It is sent as typed, and the dialog is then
                // dismissed.
                builder.feedbackListener.onFeedbackSubmitted(feedbackText.getText().toString());
            }
            dismiss();
        } else if (id == R.id.btnCancel && builder.cancelListener != null) {
            builder.cancelListener.onCancel(this);
        } else {
            // Reached by later and never, and by cancel when no cancel listener is set.
            dismiss();
        }
    }

    /**
     * Plain public fields with no setters or defaults. Unset strings show as empty text, and unset
     * colour ids fail in onCreate.
     */
    public static class Builder {
        public Context context;
        public Drawable iconDrawable;
        /**
         * Used as the pass threshold for the rating, not as the bar's step.
         */
        public int ratingStepSize;
        public String title;
        public int titleColor;
        public String laterText;
        public String neverText;
        public int primaryColor;
        public int secondaryColor;
        public int textColor;
        public String feedbackTitle;
        public String feedbackHint;
        public String submitText;
        public String cancelText;
        public int accentColor;
        public String storeUrl;
        /**
         * Each listener is optional; a null one is skipped.
         */
        public SubmitListener submitListener;
        public CancelListener cancelListener;
        public RatingListener ratingListener;
        public FeedbackListener feedbackListener;

        public Builder(Context context) {
            this.context = context;
        }

        public interface SubmitListener {
            void onSubmit(RatingDialog ratingDialog);
        }

        public interface CancelListener {
            void onCancel(RatingDialog ratingDialog);
        }

        public interface RatingListener {
            void onRatingChanged(float rating);
        }

        public interface FeedbackListener {
            void onFeedbackSubmitted(String feedback);
        }
    }
}
