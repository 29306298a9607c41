/*
 * Base fragment for audio screens that binds a BaseAudioActivity host on attach and clears it on
 * detach. Subclasses use that host to set or hide the support action bar and to show one shared,
 * non-cancelable spinner dialog, which is dismissed again in onDestroy. The toolbar helpers need
 * the fragment to be attached, since they read baseActivity without a null check.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.slideshowmaker.videoeditor.R;
import com.optimumbrew.audiopicker.ui.activity.BaseAudioActivity;

public class BaseAudioFragment extends Fragment implements SerializableItem {
    private android.app.ProgressDialog progress;
    /**
     * Set only when the host is a BaseAudioActivity; null before attach, after detach or for any
     * other host.
     */
    protected BaseAudioActivity baseActivity;

    public BaseAudioFragment() {
        super();
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BaseAudioActivity) baseActivity = (BaseAudioActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API 23 this overload binds too; from M onward binding is left to the Context
        // overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof BaseAudioActivity) {
                baseActivity = (BaseAudioActivity) activity;
            }
        }

    }

    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }

    /**
     * Call only while attached; the action bar is changed only when the host has one.
     */
    public void setToolbarTitle(String title) {
        BaseAudioActivity activity = baseActivity;

        if (activity.getSupportActionBar() != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setTitle(title);
        }
    }

    public void setToolbarTitle(int title) {
        BaseAudioActivity activity = baseActivity;
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    public void hideToolbar() {
        BaseAudioActivity activity = baseActivity;
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }

    /**
     * Shows a non-cancelable progress dialog that stays until hideProgressBar() is called.
     */
    public void showProgressBarWithoutHide() {
        BaseAudioActivity activity = baseActivity;

        if (activity != null) {
            // The dialog is created once and reused; later calls re-show it only if it is hidden,
            // and nothing happens while detached.
            if (progress == null) {
                progress = new ProgressDialog(baseActivity);

                progress.setMessage(getString(R.string.obaudiopicker_please_wait));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
            } else if (!progress.isShowing()) progress.show();
        }

    }

    /**
     * Dismisses without clearing the field, so the next show call reuses the same dialog.
     */
    public void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();

        }
    }

    public BaseAudioFragment createFragment(Bundle args) {



        return null;
    }

    @Override
    public void onDestroy() {
        // Dismissed before the fragment is destroyed so a showing spinner does not remain on
        // screen.
        hideProgressBar();
        super.onDestroy();
    }

}
