/*
 * Success path of the guest login started by AudioMusicFragment. The reply is cast to
 * ResponseWrapper. A non-empty session token is stored in SessionManager, so later taps skip the
 * login, and is passed on to startAudioPicker.
 */
package unnamed;

import com.android.volley.Response;

final class GuestLoginListener implements Response.Listener {
    private final AudioMusicFragment fragment;

    GuestLoginListener(AudioMusicFragment audioMusicFragment) {
        this.fragment = audioMusicFragment;
    }

    @Override
    public void onResponse(Object obj) {

        ResponseWrapper responseWrapper = (ResponseWrapper) obj;
        new StringBuilder("doGuestLogin()").append(responseWrapper.getResponse() != null ? responseWrapper.getResponse().getSessionToken() : null);
        // A reply without a response or with a null or empty token is ignored, so nothing is
        // stored and the picker is not opened.
        if (responseWrapper.getResponse() != null && responseWrapper.getResponse().getSessionToken() != null && responseWrapper.getResponse().getSessionToken().length() > 0) {
            String str = responseWrapper.getResponse().getSessionToken();
            SessionManager.getInstance().setSessionToken(str);
            this.fragment.startAudioPicker(str);
        }
    }
}
