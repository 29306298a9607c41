/*
 * Base for fragments hosted by a BaseFragmentActivity. It keeps a typed reference to the host from
 * onAttach until onDetach, and the toolbar and progress helpers act on the host through that
 * reference. The fragment creates one non-cancelable "please wait" dialog on first use, reuses it
 * on later calls, and dismisses it in onDestroy.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.slideshowmaker.videoeditor.R;
import com.ui.activity.BaseFragmentActivity;

public class BaseFragment extends Fragment implements Persistable {

    /**
     * Null before attach, after detach, or when the host is another Activity type; setToolbarTitle
     * and hideToolbar dereference it without a null check.
     */
    protected BaseFragmentActivity baseActivity;
    private ProgressDialog progress;

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        // From API 23 the framework calls this overload, so the field is set here for those
        // releases.
        if (context instanceof BaseFragmentActivity) {
            baseActivity = (BaseFragmentActivity) context;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && act instanceof BaseFragmentActivity) {
            baseActivity = (BaseFragmentActivity) act;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before calling super, so code that runs after detach sees null instead of a host
        // that is going away.
        baseActivity = null;
        super.onDetach();
    }

    public void setToolbarTitle(String title) {
        // Hosts whose toolbarTitle view is null are skipped without error.
        if (baseActivity.toolbarTitle != null) {
            baseActivity.toolbarTitle.setText(title);
        }
    }

    public void setToolbarTitle(int title) {
        if (baseActivity.toolbarTitle != null) {
            baseActivity.toolbarTitle.setText(title);
        }
    }

    public void hideToolbar() {
        // getSupportActionBar is null when the host has no action bar set, and then nothing is
        // hidden.
        if (baseActivity.getSupportActionBar() != null) {
            baseActivity.getSupportActionBar().hide();
        }
    }

    public void hideProgressBar() {
        // Does nothing if showProgressBarWithoutHide never created the dialog.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * If AppUtils.isActivityValid rejects the host, nothing is shown. An existing dialog is
     * shown again only when it is hidden.
     */
    public void showProgressBarWithoutHide() {
        if (AppUtils.isActivityValid(baseActivity)) {
            if (progress == null) {
                progress = new ProgressDialog(baseActivity);
                progress.setMessage(getString(R.string.please_wait));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                // Non-cancelable, so back presses leave the dialog open, and only hideProgressBar
                // or onDestroy closes it.
                progress.setCancelable(false);
                progress.show();
            } else {
                if (!progress.isShowing()) {
                    progress.show();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Dismisses the dialog before the fragment goes away, so it does not stay on screen after
        // its fragment.
        hideProgressBar();
        super.onDestroy();
    }


    public BaseFragment createFragment(Bundle bundle){
        return null;
    }
}
