/*
 * Keeps one Matrix that maps the bitmap onto the view, and rewrites it on three occasions.
 * fitToCropBounds resets it when a picture or frame arrives. The scale and scroll detectors post
 * small changes from touch. wrapCropBounds then pulls it back so the picture covers the frame
 * again. getCroppedBitmap runs the same matrix backwards to find which pixels lie under the frame.
 */
package app.dev.watermark.feature.crop.ucrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.crop.view.callback.CropBoundsListener;

import dev.com.camerafilter.R;

/**
 * The picture under the crop frame: moved with one finger, zoomed with two, and always covering the
 * frame. The frame's ratio (the attributes or setTargetAspectRatio; 0 is the picture's own) goes
 * to the overlay through the listener, and the overlay's frame comes back through setCropRect.
 * getCroppedBitmap cuts the picture's pixels under the frame.
 */
public class GestureCropImageView extends ImageView {
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private CropBoundsListener cropBoundsListener;
    private Bitmap bitmap;
    private float targetAspectRatio;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the fingers' focus point keeps the spot under them in place.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                wrapCropBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the old position minus the new one, so they are negated to
                // follow the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                wrapCropBounds();
                return true;
            }
        });
    }

    public void processStyledAttributes(TypedArray a) {
        float x = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_x, 0);
        float y = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_y, 0);
        // For example, attributes 4 and 3 give 1.33; if either is missing or 0, the ratio is 0.
        targetAspectRatio = x > 0 && y > 0 ? x / y : 0;
    }

    public void setCropBoundsChangeListener(CropBoundsListener listener) {
        cropBoundsListener = listener;
    }

    /** The frame's width over its height; 0 takes the picture's own. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        notifyAspectRatio();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        notifyAspectRatio();
        fitToCropBounds();
    }

    /** The frame, in this view's coordinates. */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        // A new frame refits the picture, dropping any zoom or pan.
        fitToCropBounds();
    }

    /** The picture's pixels under the frame, at the picture's own resolution. */
    public Bitmap getCroppedBitmap() {
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF area = new RectF(cropRect);
        // Worked example: a 1000x800 picture fitted to a frame from (100,200) to (500,600) has
        // scale 0.5 and offset (50,200). The frame maps back to (100,0)-(900,800), an 800x800
        // crop.
        inverse.mapRect(area);
        // Rounding can step past the picture's edge, so the cut is clamped to its bounds.
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(bitmap.getWidth(), Math.round(area.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(area.bottom));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void notifyAspectRatio() {
        float ratio = targetAspectRatio;
        if (ratio <= 0 && bitmap != null) {
            // For example, a 1000x800 picture with no target ratio gives 1.25.
            ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        if (ratio > 0 && cropBoundsListener != null) {
            cropBoundsListener.onAspectRatioChanged(ratio);
        }
    }

    /** The picture centred on the frame, as small as still covers it. */
    private void fitToCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        // The larger of the two ratios makes the picture cover the frame: 400/1000 and 400/800
        // give 0.5.
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(imageMatrix);
    }

    /** After a gesture: zoomed out no further than covers the frame, and moved back over it. */
    private void wrapCropBounds() {
        if (bitmap != null && !cropRect.isEmpty()) {
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(image);
            // A value over 1 means the picture is narrower or shorter than the frame; it is grown
            // about the frame's centre and remapped.
            float grow = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
            if (grow > 1) {
                imageMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
                image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                imageMatrix.mapRect(image);
            }
            // An edge left inside the frame is pushed out to it; for example, a picture left edge
            // at 120 against a frame left edge at 100 moves by -20.
            float dx = image.left > cropRect.left ? cropRect.left - image.left
                    : image.right < cropRect.right ? cropRect.right - image.right : 0;
            float dy = image.top > cropRect.top ? cropRect.top - image.top
                    : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
            imageMatrix.postTranslate(dx, dy);
        }
        // Applied even with no picture or frame, so the view always draws with the current matrix.
        setImageMatrix(imageMatrix);
    }
}
