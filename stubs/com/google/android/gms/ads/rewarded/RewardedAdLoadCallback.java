// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (19.x).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
