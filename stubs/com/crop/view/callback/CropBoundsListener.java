// Stand-in for the crop library's com.crop.view.callback.CropBoundsListener (uCrop's
// CropBoundsChangeListener under another name): the crop image view tells its host the aspect
// ratio the crop frame must take.
package com.crop.view.callback;

public interface CropBoundsListener {
    void onAspectRatioChanged(float cropRatio);
}
