// Stand-in for AdMob's legacy com.google.android.gms.ads.InterstitialAd (19.x). No ad ever fills:
// loadAd reports a failure to the listener on the main looper, isLoaded stays false and show does
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * No unit id check; AdMob throws when loadAd precedes setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
