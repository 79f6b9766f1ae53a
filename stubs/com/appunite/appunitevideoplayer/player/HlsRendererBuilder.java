// Stand-in for the appunite player's HlsRendererBuilder: hands the playlist url to the stand-in
// DemoPlayer; android.media.MediaPlayer plays HLS itself.
package com.appunite.appunitevideoplayer.player;

import android.content.Context;
import android.net.Uri;

public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {
    private final Context context;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        // userAgent is dropped; the library builder sends it with its playlist requests.
        this.context = context;
        this.url = url;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.open(context, Uri.parse(url));
    }
}
