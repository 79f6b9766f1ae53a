// Stand-in for AdMob's com.google.android.gms.ads.MobileAds: initialisation completes at once
// (reported on the main looper) and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus() {
                }));
    }

    /**
     * Ignored here; AdMob applies it, test device ids included, to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
