/*
 * Only a typed constructor over ItemTouchHelper, so the helper is built from a LayerTouchCallback.
 */
package app.dev.watermark.screen.create.layer;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * The layer list's drag helper (androidx ItemTouchHelper).
 */
public class LayerTouchHelper extends ItemTouchHelper {
    public LayerTouchHelper(LayerTouchCallback callback) {
        super(callback);
    }
}
