// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardedAdCallback (19.x). The stand-in
// RewardedAd only ever calls onRewardedAdFailedToShow.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
