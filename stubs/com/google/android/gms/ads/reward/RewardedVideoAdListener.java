// Stand-in for the Google Mobile Ads rewarded video listener (the callbacks the app uses).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewarded(RewardItem item);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
