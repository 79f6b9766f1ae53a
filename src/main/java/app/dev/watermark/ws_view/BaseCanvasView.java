/*
 * Holds the shared state and drawing of the editable layers on the editor canvas. Each subclass
 * keeps its layer's transform in canvasMatrix and flips selected and locked. While a layer is
 * selected, the subclass calls initControlIcons once and then drawControls on every frame with its
 * own content rectangle. drawControls maps that rectangle's corners and edge midpoints into view
 * space and keeps them in boundPoints, so the last drawn handle positions stay readable after a
 * frame. Icon and handle sizes all derive from touchRadius, which is fixed in the constructor.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import dev.com.camerafilter.R;

/**
 * Base of the layer views (sticker, text, drawing): the layer's matrix from its own coordinates to
 * the view, its selection and lock state, and the control handles drawn around a selected layer.
 * Subclasses do their own hit tests against touchRadius, which is in view pixels.
 */
public class BaseCanvasView extends View {

    /**
     * Maps the layer's own coordinates to view pixels; handle drawing and subclass hit tests go
     * through it.
     */
    public Matrix canvasMatrix = new Matrix();

    public boolean selected = false;

    public boolean locked = false;

    // Start delay of the layer in an animated export, in milliseconds.
    public long delay = 0;

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int touchRadius;

    // Size of a corner handle relative to touchRadius.
    protected float handleScale = 0.6f;

    // Handle positions in view coordinates, filled while the controls are drawn.
    protected List<float[]> boundPoints = new ArrayList<>();

    protected Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    protected Bitmap rotateIcon;
    protected Bitmap scaleIcon;
    protected Bitmap flipIcon;
    protected Bitmap editIcon;

    // Null until the first selected frame loads the icons.
    protected Bitmap[] controlIcons;

    public BaseCanvasView(Context context) {
        this(context, null);
    }

    public BaseCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At a density of 3, 24 dp is 72 px, so the corner handles get radius 43.2 and the icons
        // are scaled to 43 px square.
        touchRadius = (int) dp(24);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        handlePaint.setStyle(Paint.Style.FILL);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private Bitmap loadIcon(int id) {
        // Math.max keeps the size at least 1, because createScaledBitmap rejects a zero width or
        // height.
        int size = Math.max(1, (int) (touchRadius * handleScale));
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), id), size, size, true);
    }

    protected void initControlIcons() {
        rotateIcon = loadIcon(R.drawable.ic_control_rotate);
        flipIcon = loadIcon(R.drawable.ic_control_flip);
        editIcon = loadIcon(R.drawable.ic_control_edit);
        scaleIcon = loadIcon(R.drawable.ic_control_scale);
        // drawControls indexes this array by corner 0 to 3, so it must hold exactly these four
        // entries before the first selected frame.
        controlIcons = new Bitmap[]{rotateIcon, flipIcon, editIcon, scaleIcon};
    }

    /**
     * Draws the outline of rect under matrix, a dot on each edge midpoint and the corner handles:
     * rotate top-left, flip top-right, edit bottom-left, scale bottom-right. Everything is drawn in
     * view coordinates, so the handles keep their size whatever the layer's scale. The canvas is
     * left with an identity matrix.
     */
    protected void drawControls(Canvas canvas, RectF rect, Matrix matrix) {
        // Cleared and refilled on each call: entries 0 to 3 are the corners clockwise from
        // top-left, and 4 to 7 are the edge midpoints clockwise from the top.
        boundPoints.clear();
        boundPoints.add(new float[]{rect.left, rect.top});
        boundPoints.add(new float[]{rect.right, rect.top});
        boundPoints.add(new float[]{rect.right, rect.bottom});
        boundPoints.add(new float[]{rect.left, rect.bottom});
        boundPoints.add(new float[]{rect.centerX(), rect.top});
        boundPoints.add(new float[]{rect.right, rect.centerY()});
        boundPoints.add(new float[]{rect.centerX(), rect.bottom});
        boundPoints.add(new float[]{rect.left, rect.centerY()});
        // mapPoints writes back into each array, so after this loop boundPoints holds view
        // coordinates.
        for (float[] point : boundPoints) {
            matrix.mapPoints(point);
        }
        // Any transform the caller had on the canvas is dropped here, which is why every point was
        // mapped first; the lines and handles then draw at fixed pixel sizes whatever the layer's
        // rotation.
        canvas.setMatrix(null);

        borderPaint.setColor(Color.WHITE);
        for (int i = 0; i < 4; i++) {
            float[] from = boundPoints.get(i);
            // (i + 1) % 4 closes the outline from the bottom-left corner back to the top-left one.
            float[] to = boundPoints.get((i + 1) % 4);
            canvas.drawLine(from[0], from[1], to[0], to[1], borderPaint);
        }

        float radius = touchRadius * handleScale;
        // Each midpoint gets a black disc of radius/3 under a white one of radius/3.5, which
        // leaves a thin dark ring; with radius 43.2 these are 14.4 and about 12.3.
        for (int i = 4; i < 8; i++) {
            float[] point = boundPoints.get(i);
            handlePaint.setColor(Color.BLACK);
            canvas.drawCircle(point[0], point[1], radius / 3f, handlePaint);
            handlePaint.setColor(Color.WHITE);
            canvas.drawCircle(point[0], point[1], radius / 3.5f, handlePaint);
        }
        for (int i = 0; i < 4; i++) {
            float[] point = boundPoints.get(i);
            handlePaint.setColor(Color.BLACK);
            canvas.drawCircle(point[0], point[1], radius, handlePaint);
            handlePaint.setColor(Color.WHITE);
            canvas.drawCircle(point[0], point[1], radius / 1.1f, handlePaint);
            // The icons are about radius wide, so an offset of half the radius centres each one on
            // its corner.
            canvas.drawBitmap(controlIcons[i], point[0] - radius / 2, point[1] - radius / 2, iconPaint);
        }
    }
}
