/*
 * Plain holder with public fields; LayerAdapter hides whichever of thumbnail and text is null.
 */
package app.dev.watermark.screen.create.layer;

import android.graphics.Bitmap;

import app.dev.watermark.ws_view.BaseCanvasView;

/**
 * One row of the layer list: a picture with its thumbnail, or a text with its words, and the layer
 * on the canvas it stands for.
 */
public class LayerItem {
    public Bitmap thumbnail;
    public String text;
    public BaseCanvasView view;
}
