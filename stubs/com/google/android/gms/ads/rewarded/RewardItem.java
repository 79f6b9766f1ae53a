// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardItem; never handed out, as no
// rewarded ad ever shows.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
