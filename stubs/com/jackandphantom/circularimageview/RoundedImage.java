// Stand-in for jackandphantom CircularImageView's com.jackandphantom.circularimageview.RoundedImage:
// an ImageView whose picture is clipped to rounded corners (8 dp; no XML attributes of the library
// are read).
package com.jackandphantom.circularimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImage extends ImageView {
    private final Path clip = new Path();
    private final float radius = 8 * getResources().getDisplayMetrics().density;

    public RoundedImage(Context context) {
        super(context);
    }

    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
