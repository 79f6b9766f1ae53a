/*
 * Stores the watermark, the picture size and the layout settings, and re-renders the whole layer
 * into watermarkBitmap whenever any of them changes. onDraw only draws that finished bitmap, so
 * opacity and canvasMatrix changes cost a redraw but never a render. Nothing renders until
 * setWatermark has supplied a bitmap and a positive picture size. The layer bitmap is reused while
 * the picture size stays the same, so a bitmap taken from getWatermarkBitmap changes along with
 * later settings.
 */
package app.dev.watermark.feature.WSView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * The signature screen's watermark layer: one watermark image laid over the whole picture, tiled
 * in a rotated grid (mode 1), or once in the middle with lines to the picture's corners (mode 2,
 * cross) or to the middle of its edges (mode 3, plus). The layer is built at the picture's own size
 * (getWatermarkBitmap) and shown under canvasMatrix with the opacity.
 */
public class WatermarkView extends View {

    private Bitmap watermark;
    /**
     * The rendered layer, sized to the picture; null until the first render.
     */
    private Bitmap watermarkBitmap;
    private int pictureWidth;
    private int pictureHeight;
    private int mode = 1;
    private float angle = 0;
    private float scale = 1;
    private int opacity = 255;
    /**
     * Maps picture pixels to view pixels. The caller's matrix is stored as a reference, so later
     * changes the caller makes to it show on the next draw.
     */
    private Matrix canvasMatrix = new Matrix();
    /**
     * Shared by render and onDraw. onDraw restores its alpha to 255, so render always draws at
     * full alpha.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WatermarkView(Context context) {
        super(context);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix = matrix;
        invalidate();
    }

    public boolean hasWatermark() {
        return watermark != null;
    }

    /**
     * The watermark at the size it is laid out at, in the picture's pixels, and the picture's
     * size.
     */
    public void setWatermark(Bitmap watermark, int pictureWidth, int pictureHeight) {
        this.watermark = watermark;
        this.pictureWidth = pictureWidth;
        this.pictureHeight = pictureHeight;
        render();
    }

    // 1 tile, 2 cross, 3 plus.
    public void setMode(int mode) {
        this.mode = mode;
        render();
    }

    // Degrees, clockwise.
    public void setAngle(float angle) {
        this.angle = angle;
        render();
    }

    // Each watermark is drawn at this share of its size; the tile grid keeps the full size.
    public void setScale(float scale) {
        this.scale = scale;
        render();
    }

    // Paint alpha, 0 to 255.
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        invalidate();
    }

    public Bitmap getWatermarkBitmap() {
        return watermarkBitmap;
    }

    public int getOpacityWatermark() {
        return opacity;
    }

    private void render() {
        // Settings given before a watermark or a positive size are stored and only applied on the
        // first render that gets past this check.
        if (watermark == null || pictureWidth <= 0 || pictureHeight <= 0) return;
        // A new bitmap is made only when the picture size changes; otherwise the old one is
        // cleared to transparent so the previous layout leaves no trace.
        if (watermarkBitmap == null || watermarkBitmap.getWidth() != pictureWidth
                || watermarkBitmap.getHeight() != pictureHeight) {
            watermarkBitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
        } else {
            watermarkBitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(watermarkBitmap);
        float cx = pictureWidth / 2f;
        float cy = pictureHeight / 2f;
        int w = watermark.getWidth();
        int h = watermark.getHeight();
        Matrix matrix = new Matrix();
        if (mode == 1) {
            // The grid covers a square as wide as the picture's diagonal around its centre, so no
            // corner is left bare at any angle.
            float half = (float) Math.hypot(pictureWidth, pictureHeight) / 2;
            // Rotating the canvas rather than each tile turns the whole grid about the picture's
            // centre.
            canvas.rotate(angle, cx, cy);
            // Tiles step by the watermark's full size. Example: a 1000 by 800 picture gives half
            // about 640, so with 200 by 100 tiles x runs from about -140 in steps of 200 and y
            // from about -240 in steps of 100, until each passes the far side.
            for (float y = cy - half; y < cy + half; y += h) {
                for (float x = cx - half; x < cx + half; x += w) {
                    // setScale resets the matrix on every pass. Scaling about the watermark's
                    // centre and then translating by the cell's corner keeps each copy centred in
                    // its cell.
                    matrix.setScale(scale, scale, w / 2f, h / 2f);
                    matrix.postTranslate(x, y);
                    canvas.drawBitmap(watermark, matrix, paint);
                }
            }
            invalidate();
            return;
        }
        // For cross and plus, the watermark is scaled and rotated about its own centre, and that
        // centre is then moved onto the picture's centre.
        matrix.setScale(scale, scale, w / 2f, h / 2f);
        matrix.postRotate(angle, w / 2f, h / 2f);
        matrix.postTranslate(cx - w / 2f, cy - h / 2f);
        // Corners of the watermark then the middles of its edges, clockwise from the top-left,
        // with the picture's matching points.
        float[] marks = {0, 0, w, 0, w, h, 0, h, w / 2f, 0, w, h / 2f, w / 2f, h, 0, h / 2f};
        // mapPoints overwrites marks with picture coordinates, so each line ends on the scaled and
        // rotated watermark.
        matrix.mapPoints(marks);
        float[] edges = {0, 0, pictureWidth, 0, pictureWidth, pictureHeight, 0, pictureHeight,
                cx, 0, pictureWidth, cy, cx, pictureHeight, 0, cy};
        // Mode 2 uses the first four pairs and any other mode the last four. marks and edges line
        // up pair by pair, so each line joins matching points.
        int first = mode == 2 ? 0 : 8;
        // Line width follows the picture's longer side: a 3000 pixel side gives 20 pixel lines.
        linePaint.setStrokeWidth(Math.max(pictureWidth, pictureHeight) / 150f);
        for (int i = first; i < first + 8; i += 2) {
            canvas.drawLine(edges[i], edges[i + 1], marks[i], marks[i + 1], linePaint);
        }
        // The watermark is drawn after the lines so it covers their inner ends.
        canvas.drawBitmap(watermark, matrix, paint);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first render.
        if (watermarkBitmap == null) return;
        canvas.save();
        // concat keeps the canvas's existing transform and adds the picture-to-view mapping on top
        // of it.
        canvas.concat(canvasMatrix);
        paint.setAlpha(opacity);
        canvas.drawBitmap(watermarkBitmap, 0, 0, paint);
        // Reset because render draws with this same paint.
        paint.setAlpha(255);
        canvas.restore();
    }
}
