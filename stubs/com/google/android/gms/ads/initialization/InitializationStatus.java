// Stand-in for AdMob's com.google.android.gms.ads.initialization.InitializationStatus; the app reads
// nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
