// Stand-in for the appunite player's WidevineTestMediaDrmCallback (the DRM key requests of a DASH
// test stream). The MediaPlayer stand-in plays no protected stream, so it only keeps the content id.
package com.appunite.appunitevideoplayer.player;

/**
 * It has no MediaDrmCallback methods, unlike the library's class.
 */
public class WidevineTestMediaDrmCallback {
    final String contentId;

    public WidevineTestMediaDrmCallback(String contentId) {
        this.contentId = contentId;
    }
}
