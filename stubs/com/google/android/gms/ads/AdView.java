// Stand-in for AdMob's com.google.android.gms.ads.AdView, an empty FrameLayout (it is also placed
// in layouts; no XML attributes are read). No ad ever fills: each loadAd reports a failure to the
// listener set at that time, posted on the main looper, so the app's own fallback runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored and unchecked; AdMob throws if the unit id is set twice.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        // Only silences pending failure reports here.
        destroyed = true;
    }
}
