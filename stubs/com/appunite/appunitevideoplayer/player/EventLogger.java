// Stand-in for the appunite player's EventLogger: logs a playback session's state changes, errors
// and video sizes, each with the time since startSession.
package com.appunite.appunitevideoplayer.player;

import android.os.SystemClock;
import android.util.Log;

public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener, DemoPlayer.InternalErrorListener {
    private static final String TAG = "EventLogger";
    private long sessionStartMs;

    public void startSession() {
        sessionStartMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + time() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + time() + ", " + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + time() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + pixelWidthHeightRatio + "]");
    }

    private String time() {
        // Gives seconds as Float text (1234 ms gives 1.234), not the library's two-decimal format.
        return String.valueOf((SystemClock.elapsedRealtime() - sessionStartMs) / 1000f);
    }
}
