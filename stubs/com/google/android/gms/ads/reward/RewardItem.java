// Stand-in for the Google Mobile Ads reward item; the stand-in never rewards, so it carries nothing.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
