// Stand-in for Fabric's com.crashlytics.android.core.CrashlyticsCore (start-up only): it is built and
// reports nothing.
package com.crashlytics.android.core;

public final class CrashlyticsCore {
    private CrashlyticsCore() {
    }

    public static final class Builder {
        public Builder disabled(boolean disabled) {
            // The flag is ignored, and nothing reports either way.
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
