// Stand-in for the appunite player's SmoothStreamingTestMediaDrmCallback (PlayReady key requests of a
// SmoothStreaming test stream). The MediaPlayer stand-in plays no protected stream.
package com.appunite.appunitevideoplayer.player;

/**
 * The class is empty, unlike the library's, which implements MediaDrmCallback.
 */
public class SmoothStreamingTestMediaDrmCallback {
}
