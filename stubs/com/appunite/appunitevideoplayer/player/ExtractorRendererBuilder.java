// Stand-in for the appunite player's ExtractorRendererBuilder (a plain media file or stream): hands
// the uri to the stand-in DemoPlayer, which plays it with android.media.MediaPlayer.
package com.appunite.appunitevideoplayer.player;

import android.content.Context;
import android.net.Uri;

public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {
    private final Context context;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        // userAgent is dropped; the library builder uses it for its data source.
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.open(context, uri);
    }
}
