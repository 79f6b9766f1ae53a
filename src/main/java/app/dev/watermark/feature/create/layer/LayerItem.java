package app.dev.watermark.feature.create.layer;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One row of the layer list: a sticker with its thumbnail, or a text with its words, and the view
 * on the canvas it stands for.
 */
public class LayerItem {
    public Bitmap thumbnail;
    public String text;
    public View view;
}
