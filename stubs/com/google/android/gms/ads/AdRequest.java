// Stand-in for AdMob's com.google.android.gms.ads.AdRequest and its Builder. A request carries
// nothing here: no ad is ever served.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The code of every failed load: no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Ignored; AdMob would send this device test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
