// Stand-in for the Google consent SDK ConsentInformation: status is PERSONALIZED, updates always fail.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }

    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography geography) {
    }

    /** No consent server is reachable: reports failure on the main thread, so no form is shown. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToUpdateConsentInfo("Consent server not available");
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.PERSONALIZED;
    }
}
