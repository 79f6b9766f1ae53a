/*
 * Draws a watermark bitmap over an image area in a custom Android view, in free, tiled or cross
 * mode. All placement state lives in the shared WatermarkTransform: mainMatrix places the bitmap,
 * baseMatrix maps bounds (the image area) into view space, and crossMatrix places it in cross
 * mode. Setters turn slider progress into transform values and request a redraw, and getters turn
 * them back. onDraw picks a drawing path by mode and, in free mode while animating, by animation
 * name, then masks everything outside bounds. In free mode a touch that starts on the bitmap drags
 * it by translating mainMatrix.
 */
package app.dev.watermark.ws_view.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.dev.watermark.util.MatrixUtils;
import app.dev.watermark.util.NetworkUtil;

import dev.com.camerafilter.R;

/**
 * watermarkData must be set through setWatermarkData before touches, getters or setters reach the
 * view; only onDraw checks it for null.
 */
public class WatermarkView extends View {
    /**
     * SRC_OUT keeps the drawn color only where the layer below is transparent, which is how
     * drawMasked cuts the bounds out of its fill.
     */
    public static final Xfermode clearXfermode;
    private Paint maskPaint;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Paint crossPaint;
    /**
     * Reused by isPointInBounds to hold the inverse of mainMatrix between calls.
     */
    private Matrix inverseMatrix = new Matrix();
    /**
     * True while a touch that began on the bitmap is in progress; dispatchTouchEvent then sends
     * every event straight to onTouchEvent.
     */
    private boolean dragging;
    /**
     * Last touch position, so each move can translate the bitmap by the change since the previous
     * event.
     */
    private PointF touchPoint;
    public WatermarkTransform watermarkData;
    /**
     * Set by startAnimation and cleared by stopAnimation; read only in free mode.
     */
    private boolean animating = false;
    /**
     * Time passed to the animation draw methods, in the same units as durationUs and delayUs.
     */
    private long animationStartTime = 0;
    /**
     * Static, so one value is shared by every instance; it is false while a drag is in progress
     * and true otherwise.
     */
    public static boolean needsRedraw = true;

    // Khởi tạo các đối tượng Xfermode tĩnh
    static {
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    /**
     * initPaints reads resources and the context, so it runs only after the super constructor has
     * attached them.
     */
    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dragging = false;
        this.touchPoint = new PointF();
        new Path();
        new Path();

        initPaints();
    }

    /**
     * Tests the touch in the bitmap's own pixel space, so rotation and scale in mainMatrix are
     * handled. For example, with mainMatrix scaling by 2 and then translating by (100, 50), a
     * touch at (300, 150) maps to (100, 50), which lies inside a 200x100 bitmap. If mainMatrix
     * cannot be inverted, Matrix.invert leaves inverseMatrix as it was.
     */
    private boolean isPointInBounds(float touchX, float touchY) {
        Matrix matrix = new Matrix();
        matrix.postConcat(watermarkData.mainMatrix);
        matrix.invert(inverseMatrix);
        float[] pts = {touchX, touchY};
        inverseMatrix.mapPoints(pts);
        return  pts[0] >= 0
                && pts[0] <= watermarkData.bitmap.getWidth()
                && pts[1] >= 0
                && pts[1] <= watermarkData.bitmap.getHeight();
    }

    /**
     * Covers everything outside bounds with the mask color. onDraw calls it last, so it paints
     * over any part of the watermark that reaches past the image area.
     */
    private void drawMasked(Canvas canvas) {
        // The draw methods leave their own matrices on the canvas, so the matrix is reset first
        // and bounds are drawn through baseMatrix alone.
        cancelCanvasMatrix(canvas);
        canvas.concat(watermarkData.baseMatrix);
        // A separate layer starts fully transparent, so the rect drawn next is the only opaque
        // area when the SRC_OUT fill is applied.
        int layerCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        maskPaint.setXfermode(null);
        canvas.drawRect(watermarkData.bounds, maskPaint);
        // With SRC_OUT the fill keeps alpha only where the layer is transparent: inside the rect
        // the result is cleared, outside it is the mask color, and restoring the layer composites
        // that frame over the watermark.
        maskPaint.setXfermode(clearXfermode);
        canvas.drawPaint(maskPaint);
        canvas.restoreToCount(layerCount);
    }

    /**
     * Static, so it builds its own Paint for opacity instead of using bitmapPaint. Until time
     * reaches delayUs the canvas is only cleared, so nothing of the watermark shows.
     */
    private static void drawBottomToTop(Canvas canvas,
                                        WatermarkTransform watermarkData,
                                        long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        // Expressing mainMatrix relative to baseMatrix lets the offset be set in the coordinates
        // of bounds, whose height is the travel distance.
        Matrix inMatrix = new Matrix();
        watermarkData.baseMatrix.invert(inMatrix);

        //Sử dụng inMatrix để xóa baseMatrix, không làm uổn hình ảnh cho phần chuyển động
        Matrix mainMatrixNew = new Matrix(watermarkData.mainMatrix);
        mainMatrixNew.postConcat(inMatrix);
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        // The mapped rect is the bitmap's bounding box in bounds space; its height is how far past
        // the top edge the bitmap must move to leave fully.
        mainMatrixNew.mapRect(bitmapRect);

        // The animation loops every durationUs: with delayUs 500000 and durationUs 2000000, time
        // 1500000 gives 50 and time 3000000 gives 125 % 100 = 25. A durationUs of 0 makes the
        // quotient infinite or NaN, which the remainder and int cast turn into 0.
        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // Passes bounds.height() (just below the bottom edge) as the first bound and minus the
        // bitmap height (fully above the top) as the second.
        float y = NetworkUtil.progressToValue(progress, watermarkData.bounds.height() , -bitmapRect.height());
        //Xóa tọa độ y từ ma trận
        int tranY = (int)MatrixUtils.getTranslateY(mainMatrixNew);
        mainMatrixNew.postTranslate(0, -tranY);

        mainMatrixNew.postTranslate(0, y);

        // duration holds the opacity value that setOpacity stores, in the 0 to 255 range of Paint
        // alpha.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(watermarkData.duration);

        // Moves the result back from bounds space into view space before it is applied to the
        // canvas.
        mainMatrixNew.postConcat(watermarkData.baseMatrix);

        canvas.concat(mainMatrixNew);
        // drawColor ignores the matrix and fills the whole clip, so everything drawn earlier on
        // this canvas is cleared and only the moving bitmap remains.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, paint);
    }

    /**
     * Draws the bitmap through crossMatrix and four lines joining each corner of the image area to
     * the same corner of the bitmap's bounding box.
     */
    private void drawCrossLines(Canvas canvas) {
        // Concatenated onto the view's current matrix; the matrix is not reset first, unlike
        // drawMasked.
        canvas.concat(watermarkData.crossMatrix);
        canvas.drawBitmap(watermarkData.bitmap, 0.0F, 0.0F, bitmapPaint);
        RectF boundRender = new RectF();
        WatermarkTransform watermarkTransform = watermarkData;
        // boundRender is the image area and boundImageCross the bitmap box, both in the space
        // reached through baseMatrix and crossMatrix respectively, so the line ends are
        // comparable.
        watermarkTransform.baseMatrix.mapRect(boundRender , watermarkTransform.bounds);
        RectF boundImageCross = new RectF();
        watermarkData.crossMatrix.mapRect(boundImageCross,
                new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight()));
        // Undoing the current matrix, which now includes crossMatrix, makes the path coordinates
        // below apply without any further transform.
        Matrix crossMatrix = canvas.getMatrix();
        Matrix inverseCross = new Matrix();
        crossMatrix.invert(inverseCross);
        canvas.concat(inverseCross);

        // Each moveTo starts a separate stroke, so the four corner lines are not joined to each
        // other.
        Path path = new Path();
        path.moveTo(boundRender.left, boundRender.top);
        path.lineTo(boundImageCross.left, boundImageCross.top);

        path.moveTo(boundRender.right, boundRender.top);
        path.lineTo(boundImageCross.right, boundImageCross.top);

        path.moveTo(boundRender.left, boundRender.bottom);
        path.lineTo(boundImageCross.left, boundImageCross.bottom);

        path.moveTo(boundRender.right, boundRender.bottom);
        path.lineTo(boundImageCross.right, boundImageCross.bottom);

        // Lines are drawn 20 alpha steps fainter than the bitmap: opacity 100 gives 80, and
        // opacity 10 clamps to 0.
        int alpha = watermarkData.duration - 20;
        if(alpha < 0)
            alpha = 0;

        crossPaint.setAlpha(alpha);

        canvas.drawPath(path, crossPaint);
    }

    /**
     * Moves the bitmap from beyond the top-left of the image area to beyond its bottom-right,
     * keeping its scale and rotation.
     */
    private void drawDiagonal1(Canvas canvas,
                               WatermarkTransform watermarkData,
                               long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        // The bitmap box mapped by mainMatrix gives the size used to start and end fully outside
        // the area.
        RectF boundImage = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        Matrix mainMatrix = new Matrix(watermarkData.mainMatrix);
        mainMatrix.mapRect(boundImage);

        // mainMatrix is reused as scratch here: reset and set to baseMatrix so bounds map into
        // view space.
        RectF boundRender = new RectF(watermarkData.bounds);
        mainMatrix.reset();
        mainMatrix.postConcat(watermarkData.baseMatrix);
        mainMatrix.mapRect(boundRender);

        // Same looping progress as the other animations, 0 to 99 for each durationUs after
        // delayUs.
        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        float x = NetworkUtil.progressToValue(progress,
                boundRender.left - boundImage.width(),
                boundRender.right);
        float y = NetworkUtil.progressToValue(progress,
                boundRender.top - boundImage.height(),
                boundRender.bottom);

        // Only the translation entries are replaced, so scale and rotation in mainMatrix are kept.
        // The frame is drawn from the local copy, so the saved position stays as it was.
        float[] m = new float[9];
        watermarkData.mainMatrix.getValues(m);
        m[Matrix.MTRANS_X] = x;
        m[Matrix.MTRANS_Y] = y;
        mainMatrix.setValues(m);

        canvas.concat(mainMatrix);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, bitmapPaint);
    }


    /**
     * Runs the opposite way to drawDiagonal1: x and y both take the far edge as the first bound
     * and the near edge minus the bitmap size as the second, from bottom-right toward top-left.
     */
    private void drawDiagonal2(Canvas canvas,
                               WatermarkTransform watermarkData,
                               long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF boundImage = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        Matrix mainMatrix = new Matrix(watermarkData.mainMatrix);
        mainMatrix.mapRect(boundImage);

        RectF boundRender = new RectF(watermarkData.bounds);
        mainMatrix.reset();
        mainMatrix.postConcat(watermarkData.baseMatrix);
        mainMatrix.mapRect(boundRender);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // Right edge first, then left edge minus the bitmap width.
        float x = NetworkUtil.progressToValue(progress,
                boundRender.right,
                boundRender.left - boundImage.width());
        float y = NetworkUtil.progressToValue(progress,
                boundRender.bottom,
                boundRender.top - boundImage.height());

        float[] m = new float[9];
        watermarkData.mainMatrix.getValues(m);
        m[Matrix.MTRANS_X] = x;
        m[Matrix.MTRANS_Y] = y;
        mainMatrix.setValues(m);

        canvas.concat(mainMatrix);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, bitmapPaint);
    }

    /**
     * x runs as in drawDiagonal1 and y as in drawDiagonal2, giving a path from the bottom-left
     * toward the top-right.
     */
    private void drawDiagonal3(Canvas canvas,
                               WatermarkTransform watermarkData,
                               long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF boundImage = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        Matrix mainMatrix = new Matrix(watermarkData.mainMatrix);
        mainMatrix.mapRect(boundImage);

        RectF boundRender = new RectF(watermarkData.bounds);
        mainMatrix.reset();
        mainMatrix.postConcat(watermarkData.baseMatrix);
        mainMatrix.mapRect(boundRender);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // Bottom edge first, then top edge minus the bitmap height.
        float x = NetworkUtil.progressToValue(progress,
                boundRender.left - boundImage.width(),
                boundRender.right);
        float y = NetworkUtil.progressToValue(progress,
                boundRender.bottom,
                boundRender.top - boundImage.height());

        float[] m = new float[9];
        watermarkData.mainMatrix.getValues(m);
        m[Matrix.MTRANS_X] = x;
        m[Matrix.MTRANS_Y] = y;
        mainMatrix.setValues(m);

        canvas.concat(mainMatrix);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, bitmapPaint);
    }


    /**
     * x runs as in drawDiagonal2 and y as in drawDiagonal1, giving a path from the top-right
     * toward the bottom-left.
     */
    private void drawDiagonal4(Canvas canvas,
                               WatermarkTransform watermarkData,
                               long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF boundImage = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        Matrix mainMatrix = new Matrix(watermarkData.mainMatrix);
        mainMatrix.mapRect(boundImage);

        RectF boundRender = new RectF(watermarkData.bounds);
        mainMatrix.reset();
        mainMatrix.postConcat(watermarkData.baseMatrix);
        mainMatrix.mapRect(boundRender);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // Right edge first, then left edge minus the bitmap width.
        float x = NetworkUtil.progressToValue(progress,
                boundRender.right,
                boundRender.left - boundImage.width());
        float y = NetworkUtil.progressToValue(progress,
                boundRender.top - boundImage.height(),
                boundRender.bottom);

        float[] m = new float[9];
        watermarkData.mainMatrix.getValues(m);
        m[Matrix.MTRANS_X] = x;
        m[Matrix.MTRANS_Y] = y;
        mainMatrix.setValues(m);

        canvas.concat(mainMatrix);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, bitmapPaint);
    }


    /**
     * Used in free mode without animation, and for the "No animation" entry while animating.
     */
    private void drawStatic(Canvas canvas) {
        canvas.concat(watermarkData.mainMatrix);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, bitmapPaint);
    }

    /**
     * Spins the bitmap around a vertical axis through its center, with the angle bounds given as
     * 360 then 0.
     */
    private void drawHorizontal1(Canvas canvas, WatermarkTransform watermarkData, long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        watermarkData.mainMatrix.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        float y = NetworkUtil.progressToValue(progress, 360, 0 );

        // A new Camera per frame, so no rotation carries over from an earlier frame.
        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(0);
        camera.rotateY(y);
        camera.rotateZ(0);
        camera.getMatrix(matrix);
        // Shifting the center to the origin before the rotation and back after it makes the pivot
        // the bitmap center; for a box centered at (200, 150) the point (200, 150) stays in place.
        matrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        matrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();

        // The camera matrix goes on the canvas and mainMatrix is passed to drawBitmap, so the
        // placement is applied first and the spin after it.
        canvas.concat(matrix);
        canvas.drawBitmap(watermarkData.bitmap, watermarkData.mainMatrix, bitmapPaint);
    }

    /**
     * Same spin as drawHorizontal1 with the angle bounds given the other way round, 0 then 360.
     */
    private void drawHorizontal2(Canvas canvas, WatermarkTransform watermarkData, long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        watermarkData.mainMatrix.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // First bound 0, second 360.
        float y = NetworkUtil.progressToValue(progress, 0, 360 );

        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(0);
        camera.rotateY(y);
        camera.rotateZ(0);
        camera.getMatrix(matrix);
        matrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        matrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();

        canvas.concat(matrix);
        canvas.drawBitmap(watermarkData.bitmap, watermarkData.mainMatrix, bitmapPaint);
    }

    /**
     * Public and static, so a canvas can be drawn for a given time without a view instance. Uses
     * the same bounds-space steps as drawBottomToTop on the x axis.
     */
    public static void drawLeftToRight(Canvas canvas,
                                       WatermarkTransform watermarkData,
                                       long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        Matrix inMatrix = new Matrix();
        watermarkData.baseMatrix.invert(inMatrix);


        Matrix mainMatrixNew = new Matrix(watermarkData.mainMatrix);
        mainMatrixNew.postConcat(inMatrix);
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        mainMatrixNew.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // First bound minus the bitmap width (fully left of bounds), second the bounds width (just
        // past the right edge).
        float x = NetworkUtil.progressToValue(progress, -bitmapRect.width() , watermarkData.bounds.width() );
        //Xóa tọa độ x từ ma trận
        int tranX = (int)MatrixUtils.getTranslateX(mainMatrixNew);
        mainMatrixNew.postTranslate(-tranX, 0);

        mainMatrixNew.postTranslate(x, 0);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(watermarkData.duration);

        mainMatrixNew.postConcat(watermarkData.baseMatrix);

        canvas.concat(mainMatrixNew);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, paint);
    }

    /**
     * Mirror of drawLeftToRight: the first bound is the bounds width and the second minus the
     * bitmap width.
     */
    private static void drawRightToLeft(Canvas canvas,
                                        WatermarkTransform watermarkData,
                                        long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        Matrix inMatrix = new Matrix();
        watermarkData.baseMatrix.invert(inMatrix);

        //Sử dụng inMatrix để xóa baseMatrix, không làm uổn hình ảnh cho phần còn lại
        Matrix mainMatrixNew = new Matrix(watermarkData.mainMatrix);
        mainMatrixNew.postConcat(inMatrix);
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        mainMatrixNew.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // First bound the bounds width, second minus the bitmap width.
        float x = NetworkUtil.progressToValue(progress, watermarkData.bounds.width() , -bitmapRect.width());
        //Xóa tọa độ x từ ma trận
        int tranX = (int)MatrixUtils.getTranslateX(mainMatrixNew);
        mainMatrixNew.postTranslate(-tranX, 0);

        mainMatrixNew.postTranslate(x, 0);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(watermarkData.duration);

        mainMatrixNew.postConcat(watermarkData.baseMatrix);

        canvas.concat(mainMatrixNew);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, paint);
    }

    /**
     * Rotates the bitmap in its own plane around its center, since only the Z angle is set; angle
     * bounds are 360 then 0.
     */
    private void drawRotation1(Canvas canvas, WatermarkTransform watermarkData, long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        watermarkData.mainMatrix.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        float y = NetworkUtil.progressToValue(progress, 360, 0 );

        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(0);
        camera.rotateY(0);
        // Turning about the Z axis keeps the bitmap flat, unlike the Y turns of the horizontal
        // modes.
        camera.rotateZ(y);
        camera.getMatrix(matrix);
        matrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        matrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();

        canvas.concat(matrix);
        canvas.drawBitmap(watermarkData.bitmap, watermarkData.mainMatrix, bitmapPaint);
    }

    /**
     * Same in-plane turn as drawRotation1 with the angle bounds 0 then 360.
     */
    private void drawRotation2(Canvas canvas, WatermarkTransform watermarkData, long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        watermarkData.mainMatrix.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // First bound 0, second 360.
        float y = NetworkUtil.progressToValue(progress, 0, 360 );

        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(0);
        camera.rotateY(0);
        camera.rotateZ(y);
        camera.getMatrix(matrix);
        matrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        matrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();

        canvas.concat(matrix);
        canvas.drawBitmap(watermarkData.bitmap, watermarkData.mainMatrix, bitmapPaint);
    }

    /**
     * Fills rectF with a rotated grid of the watermark. The grid is drawn into a square whose side
     * is the diagonal of rectF, so it still covers the whole rect after rotating by any
     * tileAngle. A 300x400 rect gives a 500x500 square. An empty rectF gives a side of 0, and
     * Bitmap.createBitmap throws for a zero size.
     */
    public static void drawTiles(Canvas canvas, WatermarkTransform watermarkData, Paint paint, boolean draw) {
        // onDraw passes true, so the grid covers bounds as mapped into view space; false uses
        // bounds in its own coordinates.
        RectF rectF;
        if (draw)
            rectF = watermarkData.getTransformedBounds();
        else {
            rectF = watermarkData.bounds;
        }

        float w = rectF.width();
        float h = rectF.height();
        float diagonal = (float) Math.sqrt(w * w + h * h);

        // A new bitmap the size of the square is allocated on every call and recycled at the end.
        Bitmap tileBitmap = Bitmap.createBitmap((int) diagonal, (int) diagonal, Bitmap.Config.ARGB_8888);
        Canvas tileCanvas = new Canvas(tileBitmap);

        //Các thông số ảnh để vẽ trên canvas
        int nx = (int) (diagonal / watermarkData.tileCount);

        // Each tile is nx pixels wide and keeps the bitmap's aspect ratio. For example, diagonal
        // 500 and tileCount 5 give nx 100, and a 200x80 bitmap then scales by 0.5 to ny 40. A
        // wide, short bitmap whose scaled height is under 1 still takes a row of 1, so the outer
        // loop advances.
        float ratioX = (float) nx / watermarkData.bitmap.getWidth();
        int ny = Math.max(1, (int) (watermarkData.bitmap.getHeight() * ratioX));

        Matrix bitmapMatrix = new Matrix();

        // The bitmap center in its own pixels, mapped per tile so the tile scale pivots on the
        // tile's center.
        float[] o = {watermarkData.bitmap.getWidth() / 2, watermarkData.bitmap.getHeight() / 2};
        float[] p = new float[2];
        // Tiles are drawn fully opaque into the square, so the opacity is applied once when the
        // square is drawn and not twice.
        paint.setAlpha(255);


        // Rows step by ny and columns by nx until the square edge; diagonal 500 with ny 40 gives
        // rows at 0, 40 … 480, thirteen in all.
        for (int y = 0; y < diagonal; y += ny) {
            for (int x = 0; x < diagonal ; x += nx) {
                bitmapMatrix.reset();
                bitmapMatrix.postScale(ratioX, ratioX);
                bitmapMatrix.postTranslate(x, y);

                bitmapMatrix.mapPoints(p, o);
                // Scaling about the tile center shrinks a tile inside its slot without moving the
                // slot: tileScale 0.5 with nx 100 gives a 50-wide tile centered in its 100-wide
                // cell.
                bitmapMatrix.postScale(watermarkData.tileScale, watermarkData.tileScale, p[0], p[1]);

                // concat adds to the existing matrix, so the tile canvas is returned to identity
                // before each tile's matrix is applied.
                cancelCanvasMatrix(tileCanvas);
                tileCanvas.concat(bitmapMatrix);

                tileCanvas.drawBitmap(watermarkData.bitmap, 0, 0, paint);

            }
        }

        // The caller's paint is left carrying the opacity after this call, as onDraw had set it.
        paint.setAlpha(watermarkData.duration);
        cancelCanvasMatrix(canvas);
        cancelCanvasMatrix(canvas);
        Matrix newBitmapMatrix = new Matrix();
        float angle = watermarkData.tileAngle;

        // The square turns about its own center and is then shifted so its center meets the center
        // of rectF: for a 300x400 rect at the origin and a 500 square the shift is (-100, -50).
        newBitmapMatrix.postRotate(angle, diagonal/2, diagonal/2);
        newBitmapMatrix.postTranslate(rectF.left + (rectF.width() - tileBitmap.getWidth()) / 2.0f,
                rectF.top + (rectF.height() - tileBitmap.getHeight()) / 2.0f);

        canvas.drawBitmap(tileBitmap, newBitmapMatrix, paint);
        // Safe to recycle here because drawBitmap has already drawn it onto the target canvas.
        tileBitmap.recycle();
    }

    /**
     * Mirror of drawBottomToTop: y's first bound is minus the bitmap height (fully above the top)
     * and the second the bounds height.
     */
    private static void drawTopToBottom(Canvas canvas,
                                        WatermarkTransform watermarkData,
                                        long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        Matrix inMatrix = new Matrix();
        watermarkData.baseMatrix.invert(inMatrix);

        //Sử dụng inMatrix để xóa baseMatrix, không làm uổn hình ảnh cho phần còn lại
        Matrix mainMatrixNew = new Matrix(watermarkData.mainMatrix);
        mainMatrixNew.postConcat(inMatrix);
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        mainMatrixNew.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // First bound minus the bitmap height, second the bounds height.
        float y = NetworkUtil.progressToValue(progress, -bitmapRect.height() , watermarkData.bounds.height() );
        //Xóa tọa độ y từ ma trận
        int tranY = (int)MatrixUtils.getTranslateY(mainMatrixNew);
        mainMatrixNew.postTranslate(0, -tranY);

        mainMatrixNew.postTranslate(0, y);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(watermarkData.duration);

        mainMatrixNew.postConcat(watermarkData.baseMatrix);

        canvas.concat(mainMatrixNew);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(watermarkData.bitmap, 0, 0, paint);
    }

    /**
     * Flips the bitmap about a horizontal axis through its center, with the X angle bounds given
     * as 0 then 360.
     */
    private void drawVertical1(Canvas canvas, WatermarkTransform watermarkData, long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        watermarkData.mainMatrix.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        float y = NetworkUtil.progressToValue(progress, 0, 360 );
        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        // Only the X angle is set, so the bitmap tips toward and away from the viewer top to
        // bottom.
        camera.rotateX(y);
        camera.rotateY(0);
        camera.rotateZ(0);
        camera.getMatrix(matrix);
        matrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        matrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();

        canvas.concat(matrix);
        canvas.drawBitmap(watermarkData.bitmap, watermarkData.mainMatrix, bitmapPaint);
    }

    /**
     * Same flip as drawVertical1 with the angle bounds 360 then 0.
     */
    private void drawVertical2(Canvas canvas, WatermarkTransform watermarkData, long time, int durationUs, int delayUs) {
        if(time < delayUs){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        RectF bitmapRect = new RectF(0, 0, watermarkData.bitmap.getWidth(), watermarkData.bitmap.getHeight());
        watermarkData.mainMatrix.mapRect(bitmapRect);

        int progress = (int) (((time - delayUs) * 100f/durationUs) % 100);
        // First bound 360, second 0.
        float y = NetworkUtil.progressToValue(progress, 360, 0 );
        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(y);
        camera.rotateY(0);
        camera.rotateZ(0);
        camera.getMatrix(matrix);
        matrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        matrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();

        canvas.concat(matrix);
        canvas.drawBitmap(watermarkData.bitmap, watermarkData.mainMatrix, bitmapPaint);
    }

    private void initPaints() {
        // Khởi tạo maskPaint
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        // The mask color covers everything outside the image area in drawMasked.
        maskPaint.setColor(getResources().getColor(R.color.color_app_1));

        // Khởi tạo bitmapPaint
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        // Khởi tạo crossPaint
        crossPaint = new Paint();
        crossPaint.setAntiAlias(true);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setColor(Color.WHITE); // Màu trắng
        crossPaint.setStrokeJoin(Paint.Join.ROUND);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        // The cross lines are 7 dp wide, converted to pixels for the current screen density.
        crossPaint.setStrokeWidth(NetworkUtil.dpToPx(getContext(), 7.0F));

        // Khởi tạo borderPaint
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE); // Chỉ vẽ viền
        borderPaint.setColor(Color.BLACK); // Màu đen
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Concatenating the inverse of the current matrix brings the total matrix back to identity. If
     * the matrix cannot be inverted, Matrix.invert leaves m2 as identity and the canvas keeps its
     * matrix.
     */
    private static void cancelCanvasMatrix(Canvas canvas) {
        Matrix m2 = new Matrix();
        Matrix m1 = canvas.getMatrix();
        m1.invert(m2);
        canvas.concat(m2);
    }

    /**
     * While a drag is in progress the usual dispatch is skipped and every event goes straight to
     * onTouchEvent, which is then reported as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.dragging) {
            onTouchEvent(ev);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Uses the same 2 to 20 range as setCount, so a slider reads back the position it set, up to
     * int truncation.
     */
    public int getCountTile() {
        return (int) NetworkUtil.valueToProgress(watermarkData.tileCount, 2, 20);
    }

    /**
     * Returns the live baseMatrix, so a caller that changes it changes what this view draws.
     */
    public Matrix getMatrixBoundImage() {
        return watermarkData.baseMatrix;
    }

    /**
     * Same 0 to 255 range as setOpacity.
     */
    public int getOpacity() {
        return (int) NetworkUtil.valueToProgress(watermarkData.duration, 0, 255);
    }

    public RectF getRectBoundImage() {
        return watermarkData.bounds;
    }

    public int getRotateTile() {
        return (int) NetworkUtil.valueToProgress(watermarkData.tileAngle, 0, 360);
    }

    /**
     * The rotation getters and setters all use 0 to 360; the scale ones use 0.1 to 1 for cross and
     * tile and 0.1 to 2 for free.
     */
    public int getRotationCross() {
        return (int) NetworkUtil.valueToProgress(watermarkData.crossRotation, 0, (float) 360);
    }

    public int getRotationFree() {
        return (int) NetworkUtil.valueToProgress(watermarkData.rotation, 0, (float) 360);
    }

    public int getScaleCross() {
        return (int) NetworkUtil.valueToProgress(watermarkData.crossScale, 0.1f, 1);
    }

    public int getScaleFree() {
        return (int) NetworkUtil.valueToProgress(watermarkData.scale, 0.1f, 2);
    }

    public int getScaleTile() {
        return (int) NetworkUtil.valueToProgress(watermarkData.tileScale, 0.1f, 1);
    }

    public WatermarkTransform.AnimationMode getStyleWatermark() {
        return watermarkData.mode;
    }

    /**
     * onDraw does not schedule another frame; the animated frame shown depends on the time last
     * passed to startAnimation.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // With no transform set, nothing is drawn at all, not even the mask.
        if (watermarkData == null) return;
        // Opacity is set on the shared paint before any mode draws with it.
        bitmapPaint.setAlpha(watermarkData.duration);
        switch (watermarkData.mode) {
            case FREE:
                // The animation is picked by name; names outside this switch fall to default and
                // draw nothing.
                if (animating) {
                    switch (watermarkData.animationName) {
                        case "No animation":
                            drawStatic(canvas);
                            break;
                        case "Vertical 1":
                            drawVertical1(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Vertical 2":
                            drawVertical2(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Horizontal 1":
                            drawHorizontal1(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Horizontal 2":
                            drawHorizontal2(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Right to left":
                            drawRightToLeft(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Left to right":
                            drawLeftToRight(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Top to bottom":
                            drawTopToBottom(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Bottom to top":
                            drawBottomToTop(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Diagonal 1":
                            drawDiagonal1(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Diagonal 2":
                            drawDiagonal2(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Diagonal 3":
                            drawDiagonal3(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        case "Diagonal 4":
                            drawDiagonal4(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                            case "Rotation 1":
                                drawRotation1(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                                break;
                        case "Rotation 2":
                            drawRotation2(canvas, watermarkData, animationStartTime , watermarkData.durationUs, watermarkData.delayUs);
                            break;
                        default:
                            // Unknown animation: the watermark is not drawn
                            break;
                    }
                } else
                    drawStatic(canvas);
                break;
            // True selects the transformed bounds, so the grid fills the image area in view space.
            case TILE:
                drawTiles(canvas, watermarkData, bitmapPaint, true);
                break;
            case CROSS:
                drawCrossLines(canvas);
                break;
        }
        // Runs after every mode and animation, so the area outside bounds is painted over last.
        drawMasked(canvas);
    }

    /**
     * Only free mode supports dragging; the other modes fall back to the default View handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (watermarkData.mode != WatermarkTransform.AnimationMode.FREE) {
            return super.onTouchEvent(event);
        } else {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                // A drag starts only if the press lands on the bitmap; needsRedraw is cleared for
                // the length of that drag.
                case MotionEvent.ACTION_DOWN:
                    this.touchPoint.set(x, y);
                    // Returning false from a press outside the bitmap tells the framework not to
                    // send the rest of this gesture here.
                    this.dragging = isPointInBounds(x, y);
                    needsRedraw = !this.dragging;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.dragging) {
                        // Moves by the change since the last event, so the bitmap follows the
                        // finger at the same offset it was grabbed with: a move from (100, 100) to
                        // (110, 95) translates by (10, -5).
                        watermarkData.mainMatrix.postTranslate(x - this.touchPoint.x, y - this.touchPoint.y);
                        this.touchPoint.set(x, y);
                    }
                    break;
                // Release sets needsRedraw back to true.
                case MotionEvent.ACTION_UP:
                    needsRedraw = true;
                    break;
            }
            invalidate();
            return this.dragging;
        }
    }

    public void setCount(int value){
        // The value is made non-negative and then cut to an int.
        watermarkData.tileCount = (int) Math.abs(NetworkUtil.progressToValue(value, 2, 20));
        postInvalidate();
    }

    /**
     * The opacity is stored in the duration field, which the draw paths pass to setAlpha.
     */
    public void setOpacity(int value){
        watermarkData.duration = (int) NetworkUtil.progressToValue(value, 0, 255);
        postInvalidate();
    }

    public void setPathImage(String path){

    }

    public void setRotateTile(int value){
        // drawTiles reads tileAngle and tileScale directly on every draw, so unlike the cross
        // and free setters no matrix has to be rebuilt.
        watermarkData.tileAngle = NetworkUtil.progressToValue(value, 0,  360);
        postInvalidate();
    }

    /**
     * updateCrossMatrix is called after the value is stored so crossMatrix, which drawCrossLines
     * reads, reflects it before the redraw. postInvalidate lets these setters run off the UI
     * thread.
     */
    public void setRotationCross(int value){
        watermarkData.crossRotation = NetworkUtil.progressToValue(value, 0, (float) 360);
        watermarkData.updateCrossMatrix();
        postInvalidate();
    }

    public void setRotationFree(int value){
        watermarkData.rotation = NetworkUtil.progressToValue(value, 0, (float) 360);
        watermarkData.updateFreeMatrix();
        postInvalidate();
    }

    public void setScaleCross(int value){
        watermarkData.crossScale = NetworkUtil.progressToValue(value, 0.1f, 1);
        watermarkData.updateCrossMatrix();
        postInvalidate();
    }

    /**
     * Like the rotation setter, the free matrix is rebuilt after the scale is stored, before the
     * redraw.
     */
    public void setScaleFree(int value){
        watermarkData.scale = NetworkUtil.progressToValue(value, 0.1f, 2);
        watermarkData.updateFreeMatrix();
        postInvalidate();
    }

    public void setScaleTile(int value){
        watermarkData.tileScale = NetworkUtil.progressToValue(value, 0.1f, 1);
        postInvalidate();
    }

    /**
     * Changes only the mode; the matrices for each mode stay as they were.
     */
    public void setStyleWatermark(WatermarkTransform.AnimationMode mode){
        watermarkData.mode = mode;
        postInvalidate();
    }

    /**
     * Uses invalidate, which must run on the UI thread, unlike the setters that use
     * postInvalidate.
     */
    public void setWatermarkData(WatermarkTransform watermarkTransform) {
        this.watermarkData = watermarkTransform;
        invalidate();
    }

    /**
     * The next draw falls back to the static free-mode drawing.
     */
    public void stopAnimation() {
        animating = false;
        invalidate();
    }

    public void startAnimation(int value) {
        animating = true;
        // Multiplying by 1000 puts the value in the same units as durationUs and delayUs, so 1500
        // becomes 1500000.
        animationStartTime = value * 1000L;
        invalidate();
    }
}
