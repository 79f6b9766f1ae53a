// Stand-in for jackandphantom CircularImageView's com.jackandphantom.circularimageview.RoundedImage:
// an image with rounded corners (8 dp; no XML attributes of the library are read), built on the
// served makeramen RoundedImageView, so that the one share layout's thumbnail serves both share
// screens (one casts it to RoundedImage, the other to RoundedImageView).
package com.jackandphantom.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class RoundedImage extends RoundedImageView {

    public RoundedImage(Context context) {
        this(context, null);
    }

    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCornerRadius(8 * getResources().getDisplayMetrics().density);
    }
}
