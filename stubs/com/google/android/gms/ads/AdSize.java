// Stand-in for AdMob's com.google.android.gms.ads.AdSize: only the adaptive banner factory the app
// calls. No banner is ever shown, so the size is not used.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
