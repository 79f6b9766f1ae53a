/*
 * Computes the crop frame from the view's size, padding and target ratio, reports it to the
 * OverlayChangeListener and paints around it. setupCropBounds reruns whenever the ratio or the
 * size changes. onDraw only reads the cropViewRect that setupCropBounds leaves behind.
 */
package app.dev.watermark.feature.crop.ucrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.crop.view.callback.OverlayChangeListener;

import dev.com.camerafilter.R;

/**
 * The crop frame over the picture: the largest rectangle of the target ratio inside the view's
 * padding, centred, with the outside dimmed. Each new frame goes to the listener.
 */
public class OverlayView extends View {
    private final RectF cropViewRect = new RectF();
    private final Paint dimmedPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OverlayChangeListener overlayChangeListener;
    private float targetAspectRatio;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void processStyledAttributes(TypedArray a) {
        // Colours and stroke width come from the UCropView attributes, with the stroke defaulting
        // to 2 dp in pixels.
        dimmedPaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_dimmed_color, 0x8C000000));
        framePaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_frame_color, Color.WHITE));
        framePaint.setStrokeWidth(a.getDimension(R.styleable.ucrop_UCropView_ucrop_frame_stroke_size,
                2 * getResources().getDisplayMetrics().density));
    }

    public void setOverlayViewChangeListener(OverlayChangeListener listener) {
        overlayChangeListener = listener;
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        setupCropBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCropBounds();
    }

    private void setupCropBounds() {
        float areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float areaHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a ratio, or before layout, nothing is computed; onSizeChanged runs it again once
        // the view has a size.
        if (targetAspectRatio <= 0 || areaWidth <= 0 || areaHeight <= 0) {
            return;
        }
        // Worked example: a 1080x1200 view with 40 px padding on each side gives a 1000x1120 area.
        // At ratio 1.25 the width is min(1000, 1400) = 1000, the height 800, the left 40 and the
        // top 200.
        float width = Math.min(areaWidth, areaHeight * targetAspectRatio);
        float height = width / targetAspectRatio;
        float left = getPaddingLeft() + (areaWidth - width) / 2;
        float top = getPaddingTop() + (areaHeight - height) / 2;
        cropViewRect.set(left, top, left + width, top + height);
        if (overlayChangeListener != null) {
            // The listener gets a copy, so it cannot change the frame drawn here.
            overlayChangeListener.onCropRectUpdated(new RectF(cropViewRect));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF r = cropViewRect;
        // Four bands above, below, left and right of the frame are dimmed. Before any frame is
        // set, the rect is all zeros and the second band covers the whole view.
        canvas.drawRect(0, 0, getWidth(), r.top, dimmedPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimmedPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimmedPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimmedPaint);
        canvas.drawRect(r, framePaint);
    }
}
