/*
 * Ad listener for the download dialog's native ad. A network failure shows a short no-internet
 * toast and a no-fill hides the native container. Internal and invalid-request errors, and any
 * other code, change nothing.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class NativeAdListener extends AdListener {
    final AudioCategoryFragment fragment;
    final LinearLayout nativeView;

    NativeAdListener(AudioCategoryFragment fragment, LinearLayout nativeView) {
        this.fragment = fragment;
        this.nativeView = nativeView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        switch (errorCode) {

            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                // The string resource id is passed straight to makeText, which has an overload
                // that takes a resource id.
                Toast.makeText(fragment.getActivity(),
                        AppResources.StringRes2.obaudiopicker_err_no_internet, Toast.LENGTH_SHORT).show();
                break;

            case AdRequest.ERROR_CODE_NO_FILL:

                nativeView.setVisibility(View.GONE);

                break;
        }

    }

    /**
     * Only calls the superclass; showing the ad is done in NativeAdLoadedListener.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
