// Stand-in for Fabric's com.crashlytics.android.Crashlytics kit (start-up only): it is built and
// handed to Fabric.with, and reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public final class Crashlytics extends Kit {
    private Crashlytics() {
    }

    public static final class Builder {
        public Builder core(CrashlyticsCore core) {
            // The core is ignored; Crashlytics would use it, for instance to honour
            // disabled(true).
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
