// Stand-in for AdMob's com.google.android.gms.ads.formats.NativeAd: only its Image type, which a
// native ad's icon is.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
