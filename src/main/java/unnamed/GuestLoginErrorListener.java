/*
 * Failure path of the guest login started by AudioMusicFragment. It hides the progress indicator
 * and shows a long Snackbar, anchored on the fragment's empty placeholder, with the message
 * ErrorMessages derives from the error.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GuestLoginErrorListener implements Response.ErrorListener {
    private final AudioMusicFragment fragment;

    GuestLoginErrorListener(AudioMusicFragment audioMusicFragment) {
        this.fragment = audioMusicFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        new StringBuilder("doGuestLogin  Response:").append(volleyError.getMessage());
        fragment.dismissProgress();
        Snackbar.make(this.fragment.emptyView, ErrorMessages.getErrorMessage(volleyError), Snackbar.LENGTH_LONG).show();
    }
}
