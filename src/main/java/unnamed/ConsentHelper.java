package unnamed;

import android.app.Activity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Reads the stored ad consent and asks for it again (through AdManager) only while it is unknown.
 */
public final class ConsentHelper {
    private final Activity activity;
    private ConsentStatus status;

    public ConsentHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadConsentInfo() {
        status = ConsentInformation.getInstance(activity).getConsentStatus();
    }

    public void showConsentIfNeeded() {
        if (status == ConsentStatus.UNKNOWN) {
            AdManager.requestConsent(activity, null);
        }
    }
}
