// Stand-in for AdMob's com.google.android.gms.ads.AdListener (play-services-ads 19.x, which has
// both failure callbacks). The stand-ins report a failed load through onAdFailedToLoad(LoadAdError);
// its default passes the code on to onAdFailedToLoad(int), so callers of either generation hear it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdLoaded() {
    }
}
