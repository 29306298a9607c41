// Stand-in for the Google consent SDK ConsentForm: the form never loads.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public final class ConsentForm {
    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** There is no form to fetch: reports an error to the listener. */
    public void load() {
        if (listener != null) {
            listener.onConsentFormError("Consent form not available");
        }
    }

    public void show() {
    }

    public static final class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
