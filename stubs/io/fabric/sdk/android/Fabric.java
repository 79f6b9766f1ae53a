// Stand-in for io.fabric.sdk.android.Fabric (start-up only): with() accepts the kits and starts
// nothing; no crash is ever reported.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
