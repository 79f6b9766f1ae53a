// Stand-in for AdMob's com.google.android.gms.ads.RequestConfiguration and its Builder (test
// device ids). It configures nothing: no ad is ever requested.
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
