// Stand-in for ExoPlayer r1's com.google.android.exoplayer.drm.UnsupportedDrmException: why a
// protected stream cannot be played (1: unsupported scheme, 2: DRM error).
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    public static final int REASON_INSTANTIATION_ERROR = 2;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
