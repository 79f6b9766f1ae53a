/*
 * Draws the editor's background picture and what is painted directly onto it. The picture and the
 * filter overlay are drawn under canvasMatrix. The grid is drawn afterwards in view coordinates
 * over the mapped picture rectangle, so its lines stay one dp thick. Every setter invalidates, and
 * setCanvasMatrix refreshes the shared centre array so that layers holding it see the new
 * position.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * The picture the layers sit on: the background bitmap drawn under canvasMatrix (from the
 * picture's pixels to the view), an optional filter overlay with its opacity, and an optional
 * grid of thirds. The layers map themselves through the same matrix.
 */
public class PipCanvasView extends View {

    // Set while the background is the editor's default one, which an export leaves out.
    public boolean useDefaultBackground = false;

    public String backgroundName;

    private Bitmap pipBitmap;
    private Bitmap filterBitmap;
    /**
     * Alpha for the overlay in Paint's 0 to 255 range; it starts at 100, so a new overlay is
     * partly transparent.
     */
    private int opacityFilter = 100;
    /**
     * Starts as identity, so until a matrix is set the picture draws at its own pixel size from
     * the view's top-left.
     */
    private Matrix canvasMatrix = new Matrix();
    private boolean showGrid = false;
    private final float[] centerPoint = new float[2];
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PipCanvasView(Context context) {
        super(context);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setBgBitmap(Bitmap bitmap) {
        pipBitmap = bitmap;
        invalidate();
    }

    public Bitmap getPipBitmap() {
        return pipBitmap;
    }

    /**
     * Keeps the given matrix itself, so a matrix read earlier through getCanvasMatrix stays as it
     * was.
     */
    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix = matrix;
        // Called for its side effect of refreshing centerPoint under the new matrix; the returned
        // array is not needed here.
        getCenterPoint();
        invalidate();
    }

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    /**
     * The picture's centre in view coordinates. The same array is returned every time and kept up
     * to date when the matrix changes, so a layer holding it follows the canvas.
     */
    public float[] getCenterPoint() {
        // Without a background the array keeps its last values, which are zeros before any picture
        // is set.
        if (pipBitmap != null) {
            centerPoint[0] = pipBitmap.getWidth() / 2f;
            centerPoint[1] = pipBitmap.getHeight() / 2f;
            canvasMatrix.mapPoints(centerPoint);
        }
        return centerPoint;
    }

    public void toggleGrid() {
        showGrid = !showGrid;
        invalidate();
    }

    /**
     * The overlay is stretched to the picture's size, so it covers the whole picture on screen and
     * in a saved image drawn at the picture's own size.
     */
    public void setFilterBitmap(Bitmap bitmap) {
        if (bitmap != null && pipBitmap != null) {
            // Scaled once, against the picture present at this moment; with no picture the overlay
            // keeps its own size.
            bitmap = Bitmap.createScaledBitmap(bitmap, pipBitmap.getWidth(), pipBitmap.getHeight(), true);
        }
        filterBitmap = bitmap;
        invalidate();
    }

    public Bitmap getFilterBitmap() {
        return filterBitmap;
    }

    public void setOpacityFilter(int opacity) {
        opacityFilter = opacity;
        invalidate();
    }

    public int getOpacityFilter() {
        return opacityFilter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing, not even the grid, is drawn until a background exists.
        if (pipBitmap == null) return;
        canvas.save();
        canvas.concat(canvasMatrix);
        // The paint is shared with the overlay, so its alpha goes back to opaque before the
        // picture is drawn each frame.
        bitmapPaint.setAlpha(255);
        canvas.drawBitmap(pipBitmap, 0, 0, bitmapPaint);
        if (filterBitmap != null) {
            bitmapPaint.setAlpha(opacityFilter);
            canvas.drawBitmap(filterBitmap, 0, 0, bitmapPaint);
        }
        // Restored before the grid so the grid lines are drawn in view pixels instead of being
        // scaled with the picture.
        canvas.restore();
        if (showGrid) {
            RectF rect = new RectF(0, 0, pipBitmap.getWidth(), pipBitmap.getHeight());
            canvasMatrix.mapRect(rect);
            for (int i = 1; i < 3; i++) {
                // Values of i of 1 and 2 place the lines at one third and two thirds; for a mapped
                // rect 900 wide starting at left 60, x comes out as 360 and 660.
                float x = rect.left + rect.width() * i / 3;
                float y = rect.top + rect.height() * i / 3;
                canvas.drawLine(x, rect.top, x, rect.bottom, gridPaint);
                canvas.drawLine(rect.left, y, rect.right, y, gridPaint);
            }
        }
    }
}
