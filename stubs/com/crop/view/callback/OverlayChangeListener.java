// Stand-in for the crop library's com.crop.view.callback.OverlayChangeListener (uCrop's
// OverlayViewChangeListener under another name): the overlay tells its host where the crop frame
// now stands, in view coordinates.
package com.crop.view.callback;

import android.graphics.RectF;

public interface OverlayChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
