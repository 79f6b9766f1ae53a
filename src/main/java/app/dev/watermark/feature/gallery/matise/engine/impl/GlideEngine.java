/*
 * Gives each picker thumbnail a square bitmap from Glide that fills its view.
 */
package app.dev.watermark.feature.gallery.matise.engine.impl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the picker's thumbnails with Glide.
 */
public class GlideEngine {
    public void loadThumbnail(Context context, int size, ImageView imageView, String path) {
        // The decoded bitmap is cut to size by size pixels, and centerCrop trims the longer side
        // rather than leaving bars.
        Glide.with(context).asBitmap().load(path).override(size, size).centerCrop().into(imageView);
    }
}
