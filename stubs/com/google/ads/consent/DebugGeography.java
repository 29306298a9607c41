// Stand-in for the Google consent SDK DebugGeography.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
