/*
 * Callbacks for the two kinds of tap that the creations grid reports.
 */
package app.dev.watermark.feature.created;

import android.graphics.Bitmap;

/**
 * Taps on the creations grid: the create tile, or a created signature's picture.
 */
public interface ItemActionListener {
    void onCreateClick();

    void onImageClick(Bitmap bitmap);
}
