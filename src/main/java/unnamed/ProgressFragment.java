/*
 * A base fragment that keeps its host Activity from attach until detach and shows a "please wait"
 * dialog on it. The dialog is created on the first showProgress call, reused on later calls and
 * closed in onDestroy. Both showing and dismissing also reset spinnerDialog.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.slideshowmaker.videoeditor.R;

public class ProgressFragment extends Fragment {

	private ProgressDialog progressDialog, spinnerDialog;
	protected Activity activity;

	@Override
	@TargetApi(23)
	public void onAttach(Context context) {
		super.onAttach(context);
		setActivityFrom(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// On API 23 and above the Context overload already sets the field, so this guard limits
		// the assignment here to older releases.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			setActivityFrom(activity);
		}
	}

	private void setActivityFrom(Context context) {
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
	}

	@Override
	public void onDetach() {
		// Cleared, so showProgress must only be called while attached, because the dialog is built
		// on this Activity.
		activity = null;
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	public final void dismissProgress() {
		// Does nothing to the main dialog if showProgress never ran.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		resetSpinner();
	}

	public final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			// Non-cancelable, so only dismissProgress or onDestroy closes the dialog.
			progressDialog.setCancelable(false);
			progressDialog.show();
		} else {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		resetSpinner();
	}
	private void resetSpinner() {
		if (spinnerDialog != null) {
			// The progress is set back to zero before dismissing, so the dialog starts empty if it
			// is shown again.
			spinnerDialog.setProgress(0);
			spinnerDialog.dismiss();
		}
	}
}
