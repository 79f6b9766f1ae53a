/*
 * Wraps a crop image view and an overlay view, inflated from a layout into this frame, and keeps
 * the two in step. Both constructors read one set of styled attributes and hand the same array to
 * each child before recycling it. They then wire two listeners: a new aspect ratio from the image
 * view becomes the overlay's target ratio, and a crop rectangle moved on the overlay is passed
 * back to the image view. Callers reach the two children through the getters.
 */
package app.dev.watermark.feature.crop.ucrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.dev.watermark.UcropStyleables;

import com.crop.view.callback.CropBoundsListener;
import com.crop.view.callback.OverlayChangeListener;

import dev.com.camerafilter.R;

public class UCropView extends FrameLayout {

    private final OverlayView overlayView;
    private GestureCropImageView cropImageView;

    public UCropView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so this path inflates R.layout.ucrop_view and not the layout
        // used by the four-argument constructor.
        this(context, attrs, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this frame must happen before the findViewById calls below, which search
        // only the inflated children.
        LayoutInflater.from(context).inflate(R.layout.ucrop_view, this, true);

        cropImageView = findViewById(R.id.image_view_crop);
        overlayView = findViewById(R.id.view_overlay);

        TypedArray a = context.obtainStyledAttributes(attrs, UcropStyleables.ucrop_UCropView);

        // Both children read from the same array, so it is recycled only after both are done with
        // it.
        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);

        a.recycle();
        setUpListeners();
    }

    // Inflates the layout without padding; defStyleRes is not used.
    public UCropView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ucrop_view_nopadding, this, true);

        cropImageView = findViewById(R.id.image_view_crop);
        overlayView = findViewById(R.id.view_overlay);

        TypedArray a = context.obtainStyledAttributes(attrs, UcropStyleables.ucrop_UCropView);

        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);

        a.recycle();
        setUpListeners();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    private void setUpListeners() {
        cropImageView.setCropBoundsChangeListener(new CropBoundsListener() {
            @Override
            public void onAspectRatioChanged(float cropRatio) {
                overlayView.setTargetAspectRatio(cropRatio);
            }
        });
        overlayView.setOverlayViewChangeListener(new OverlayChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                cropImageView.setCropRect(cropRect);
            }
        });
    }

}
