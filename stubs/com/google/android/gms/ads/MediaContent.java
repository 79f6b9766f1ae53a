// Stand-in for AdMob's com.google.android.gms.ads.MediaContent, a native ad's media; as no ad ever
// loads, none exists.
package com.google.android.gms.ads;

public interface MediaContent {
}
