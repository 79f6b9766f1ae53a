// Stand-in for AdMob's com.google.android.gms.ads.LoadAdError: the error a failed load reports.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
