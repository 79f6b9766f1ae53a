// Stand-in for the appunite player's SmoothStreamingRendererBuilder: hands the manifest url to the
// stand-in DemoPlayer. android.media.MediaPlayer has no SmoothStreaming support, so such a stream
// ends in onError.
package com.appunite.appunitevideoplayer.player;

import android.content.Context;
import android.net.Uri;

public class SmoothStreamingRendererBuilder implements DemoPlayer.RendererBuilder {
    private final Context context;
    private final String url;

    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
                                          SmoothStreamingTestMediaDrmCallback drmCallback) {
        // This drops userAgent and drmCallback, which the library builder uses for requests and
        // DRM.
        this.context = context;
        this.url = url;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.open(context, Uri.parse(url));
    }
}
