// Stand-in for the AdMob mediation adapter; only its class literal keys the request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
