/*
 * Renders one frame of a watermark onto a Canvas: statically, with guide lines, or as a looping
 * animation chosen by name. drawAnimation matches transform.animationName to one private frame
 * method. Each frame method clears the canvas, and once timeStamp reaches delayBeforAnimation it
 * derives a cycle progress from the elapsed time and delayAfterSmoothAnimation. It then turns that
 * progress into an offset or an angle through NetworkUtil.progressToValue and draws the static
 * WatermarkTransform.bitmap, which must be non-null before any method that reads it is called.
 * Placement starts from transform.mainMatrix or crossMatrix combined with the inverse of
 * transform.baseMatrix.
 */
package app.dev.watermark.animation;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import app.dev.watermark.util.MatrixUtils;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.ws_view.watermark.WatermarkTransform;
import app.dev.watermark.ws_view.watermark.WatermarkView;

public class WatermarkAnimations {

    /**
     * Moves the watermark's vertical offset with progress, passing the canvas height and minus the
     * height of the placed watermark's box as endpoints. The horizontal placement from mainMatrix
     * is kept.
     */
    private static void drawBottomToTop(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        // Before the start delay the frame is only cleared, so nothing shows. With
        // delayBeforAnimation 500, every timeStamp from 0 to 499 gives an empty canvas, and 500
        // draws at progress 0.
        if (timeStamp < delayBeforAnimation) {
            // drawColor in CLEAR mode sets every pixel of the clip to transparent whatever color
            // is passed, which removes the previous frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            Matrix baseInvert = new Matrix();
            // If baseMatrix cannot be inverted, invert returns false and leaves baseInvert as the
            // identity, so the watermark is then placed by mainMatrix alone.
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            // postConcat makes the copy apply mainMatrix first and the inverse of baseMatrix
            // second.
            curWatermarkMatrix.postConcat(baseInvert);

            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            // watermarkBounds becomes the axis-aligned box of the placed bitmap. Only its height
            // is used here, so with toY at minus that height an unrotated watermark ends just
            // above the top edge.
            curWatermarkMatrix.mapRect(watermarkBounds);

            // progress within the current animation cycle, 0..99
            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);
            float fromY = canvas.getHeight();
            float toY = -watermarkBounds.height();

            float newY = NetworkUtil.progressToValue(percent, fromY, toY);

            // Subtracting the current y translation makes newY an absolute vertical offset rather
            // than an addition to the user's placement. The int cast drops the fraction, so a
            // translateY of 10.7 leaves 0.7 behind.
            curWatermarkMatrix.postTranslate(0, -(int)MatrixUtils.getTranslateY(curWatermarkMatrix));
            curWatermarkMatrix.postTranslate(0, newY);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // The bitmap's alpha is taken from transform.duration, as in every frame method here.
            paint.setAlpha(transform.duration);
            canvas.setMatrix(curWatermarkMatrix);
            // The matrix is set before the clear, but drawColor fills the whole clip regardless of
            // the canvas matrix, so the wipe still covers everything.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
        }
    }

    /**
     * Draws the watermark placed by crossMatrix instead of mainMatrix and overlays four white
     * rounded strokes, 7 dp wide, over it. The caller's paint keeps the alpha set here after the
     * method returns.
     */
    public static void drawGridLines(Context c, Canvas canvas, WatermarkTransform transform, Paint paint) {
        paint.setAlpha(transform.duration);
        final Matrix baseInvert = new Matrix();
        transform.baseMatrix.invert(baseInvert);

        Matrix curWatermarkMatrix = new Matrix(transform.crossMatrix);
        // As in the animation frames, crossMatrix is applied first and the inverse of baseMatrix
        // second. An uninvertible baseMatrix leaves baseInvert as the identity.
        curWatermarkMatrix.postConcat(baseInvert);


        Paint paintBg = new Paint();
        paintBg.setAntiAlias(true);
        paintBg.setStyle(Paint.Style.STROKE);
        paintBg.setColor(Color.WHITE);
        paintBg.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
        paintBg.setStrokeCap(Paint.Cap.ROUND);    // set the paint cap to round too
        paintBg.setStrokeWidth(NetworkUtil.dpToPx(c, 7));


        // canvas.setMatrix replaces the canvas matrix outright, so whatever matrix the caller had
        // set is discarded. The later switch to baseInvert replaces it again.
        canvas.setMatrix(curWatermarkMatrix);

        canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);

        RectF baseRect = new RectF();
        // baseRect and markRect are both in the space before baseInvert. Drawn under baseInvert,
        // markRect lands on the bitmap's bounding box. For a baseMatrix without rotation, baseRect
        // lands back on transform.bounds.
        transform.baseMatrix.mapRect(baseRect, transform.bounds);
        RectF markRect = new RectF();
        // markRect is the bitmap's full size mapped through crossMatrix, which gives the four
        // corners the strokes end at.
        transform.crossMatrix.mapRect(markRect, new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight()));

        // lines joining the corners of the base bounds to the corners of the watermark
        canvas.setMatrix(baseInvert);
        Path path = new Path();
        path.moveTo(baseRect.left, baseRect.top);
        path.lineTo(markRect.left, markRect.top);
        path.moveTo(baseRect.right, baseRect.top);
        path.lineTo(markRect.right, markRect.top);
        path.moveTo(baseRect.left, baseRect.bottom);
        path.lineTo(markRect.left, markRect.bottom);
        path.moveTo(baseRect.right, baseRect.bottom);
        path.lineTo(markRect.right, markRect.bottom);

        // The lines are 20 alpha steps fainter than the watermark and are clamped at 0: duration
        // 255 gives 235, and duration 12 gives -8 and so 0.
        int alpha = transform.duration - 20;
        paintBg.setAlpha(alpha < 0 ? 0 : alpha);
        canvas.drawPath(path, paintBg);
    }

    /**
     * Moves the watermark along one diagonal. The x endpoints are minus the box width and the
     * canvas width, and the y endpoints are minus the box height and the canvas height, both
     * driven by the same percent.
     */
    private static void drawDiagonal1(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            RectF watermarkBounds =
                    new RectF(0, 0, WatermarkTransform.bitmap.getWidth(),
                            WatermarkTransform.bitmap.getHeight());
            Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            // Here postConcat puts mainMatrix after baseInvert, the reverse of the straight-line
            // and rotation methods. The box measured next and the matrix drawn with both apply
            // baseInvert first.
            baseInvert.postConcat(transform.mainMatrix);
            baseInvert.mapRect(watermarkBounds);

            // The same cycle progress as in drawBottomToTop. Elapsed time equal to the delay gives
            // 0, and one full cycle length later it wraps back to 0.
            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);


            float fromX = -watermarkBounds.width();
            float toX = canvas.getWidth();

            float newX = NetworkUtil.progressToValue(
                    percent,
                    fromX,
                    toX);


            float fromY = -watermarkBounds.height();
            float toY = canvas.getHeight();

            float newY = NetworkUtil.progressToValue(
                    percent,
                    fromY,
                    toY);
            float[] matrixValues = new float[9];
            baseInvert.getValues(matrixValues);
            // Entries 2 and 5 of an Android Matrix's nine values are the x and y translation.
            // Overwriting them replaces the whole offset with newX and newY, while scale, rotation
            // and skew stay as combined above.
            matrixValues[2] = newX;
            matrixValues[5] = newY;
            baseInvert.setValues(matrixValues);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.setMatrix(baseInvert);

            canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
        }

    }

    /**
     * The same steps as drawDiagonal1 with both pairs of endpoints reversed: x is passed the
     * canvas width then minus the box width, and y the canvas height then minus the box height.
     */
    private static void drawDiagonal2(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            RectF watermarkBounds =
                    new RectF(0, 0, WatermarkTransform.bitmap.getWidth(),
                            WatermarkTransform.bitmap.getHeight());
            Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            baseInvert.postConcat(transform.mainMatrix);
            baseInvert.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);


            // The endpoints use the canvas's current size, so the same progress lands on different
            // positions on canvases of different sizes.
            float fromX =  canvas.getWidth();
            float toX = -watermarkBounds.width();

            float newX = NetworkUtil.progressToValue(
                    percent,
                    fromX,
                    toX);


            float fromY = canvas.getHeight();
            float toY = -watermarkBounds.height();

            float newY = NetworkUtil.progressToValue(
                    percent,
                    fromY,
                    toY);

            float[] matrixValues = new float[9];
            baseInvert.getValues(matrixValues);
            matrixValues[2] = newX;
            matrixValues[5] = newY;
            baseInvert.setValues(matrixValues);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.setMatrix(baseInvert);

            canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
        }

    }

    /**
     * Combines the x endpoints of drawDiagonal1 (minus box width, then canvas width) with the y
     * endpoints of drawDiagonal2 (canvas height, then minus box height).
     */
    private static void drawDiagonal3(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            RectF watermarkBounds =
                    new RectF(0, 0, WatermarkTransform.bitmap.getWidth(),
                            WatermarkTransform.bitmap.getHeight());
            Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            baseInvert.postConcat(transform.mainMatrix);
            // Only the width and height of the mapped box are used. Its position is discarded,
            // because the translation is overwritten below.
            baseInvert.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);


            float fromX = -watermarkBounds.width();
            float toX = canvas.getWidth();

            float newX = NetworkUtil.progressToValue(
                    percent,
                    fromX,
                    toX);


            float fromY = canvas.getHeight();
            float toY = -watermarkBounds.height();


            float newY = NetworkUtil.progressToValue(
                    percent,
                    fromY,
                    toY);

            float[] matrixValues = new float[9];
            baseInvert.getValues(matrixValues);
            matrixValues[2] = newX;
            matrixValues[5] = newY;
            baseInvert.setValues(matrixValues);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.setMatrix(baseInvert);

            canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
        }

    }


    /**
     * Combines the x endpoints of drawDiagonal2 (canvas width, then minus box width) with the y
     * endpoints of drawDiagonal1 (minus box height, then canvas height).
     */
    private static void drawDiagonal4(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            RectF watermarkBounds =
                    new RectF(0, 0, WatermarkTransform.bitmap.getWidth(),
                            WatermarkTransform.bitmap.getHeight());
            Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            baseInvert.postConcat(transform.mainMatrix);
            baseInvert.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);


            float fromX = canvas.getWidth();
            float toX = -watermarkBounds.width();

            float newX = NetworkUtil.progressToValue(
                    percent,
                    fromX,
                    toX);


            float fromY = -watermarkBounds.height();
            float toY = canvas.getHeight();


            float newY = NetworkUtil.progressToValue(
                    percent,
                    fromY,
                    toY);

            float[] matrixValues = new float[9];
            baseInvert.getValues(matrixValues);
            matrixValues[2] = newX;
            matrixValues[5] = newY;
            // setValues writes back all nine entries, so only the two translation slots differ
            // from the combined matrix.
            baseInvert.setValues(matrixValues);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.setMatrix(baseInvert);

            canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
        }

    }

    /**
     * Draws one unanimated frame: the bitmap through mainMatrix and then the inverse of
     * baseMatrix, using the caller's paint with its alpha set to transform.duration. Unlike the
     * animation frames it does not clear the canvas, so earlier content stays underneath.
     */
    public static void drawStatic(Canvas canvas, WatermarkTransform transform, Paint paint) {
        final Matrix baseInvert = new Matrix();
        transform.baseMatrix.invert(baseInvert);

        Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);

        curWatermarkMatrix.postConcat(baseInvert);

        paint.setAlpha(transform.duration);
        canvas.setMatrix(curWatermarkMatrix);

        canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
    }


    /**
     * Spins the watermark about a vertical axis through the center of its box with a Camera
     * rotation about Y. The angle endpoints are passed as 360 then 0, the reverse order of
     * drawHorizontal2.
     */
    private static void drawHorizontal1(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = 0;
            float to = 360;
            // Note the argument order: to (360) is passed as the first endpoint and from (0) as
            // the second.
            float value = NetworkUtil.progressToValue(
                    percent,
                    to,
                    from);


            Matrix m = new Matrix();
            Camera mCamera = new Camera();
            mCamera.save();
            mCamera.rotateX(0);
            mCamera.rotateY((float) value);
            mCamera.rotateZ(0);
            // Camera.getMatrix gives a rotation about the origin. The pre- and post-translations
            // below move that pivot to the middle of watermarkBounds, so the bitmap turns in place
            // instead of swinging around the canvas origin.
            mCamera.getMatrix(m);
            m.preTranslate(-watermarkBounds.centerX(), -watermarkBounds.centerY());
            m.postTranslate(watermarkBounds.centerX(), watermarkBounds.centerY());
            // restore pops the state saved above. Each frame builds a fresh Camera, so no rotation
            // carries over between frames.
            mCamera.restore();

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setMatrix(m);
            // The spin matrix is on the canvas and the placement matrix goes to drawBitmap. Each
            // pixel is therefore placed by curWatermarkMatrix first and then rotated about the box
            // center, which is expressed in those same placed coordinates.
            canvas.drawBitmap(WatermarkTransform.bitmap, curWatermarkMatrix, paint);

        }
    }

    /**
     * The same as drawHorizontal1, except the angle endpoints are passed as 0 then 360.
     */
    private static void drawHorizontal2(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = 0;
            float to = 360;
            float value = NetworkUtil.progressToValue(
                    percent,
                    from,
                    to);


            Matrix m = new Matrix();
            Camera mCamera = new Camera();
            mCamera.save();
            mCamera.rotateX(0);
            // Camera angles are in degrees, so endpoints 0 and 360 span one full turn per cycle.
            mCamera.rotateY((float) value);
            mCamera.rotateZ(0);
            mCamera.getMatrix(m);
            m.preTranslate(-watermarkBounds.centerX(), -watermarkBounds.centerY());
            m.postTranslate(watermarkBounds.centerX(), watermarkBounds.centerY());
            mCamera.restore();

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setMatrix(m);
            canvas.drawBitmap(WatermarkTransform.bitmap, curWatermarkMatrix, paint);

        }
    }

    /**
     * Moves the watermark's horizontal offset with progress, passing minus the box width and the
     * canvas width as endpoints, and keeps the vertical placement from mainMatrix. Unlike the
     * other frame methods it is public, so it can be called directly as well as through
     * drawAnimation.
     */
    public static void drawLeftToRight(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = -watermarkBounds.width();
            float to = canvas.getWidth();
            float value = NetworkUtil.progressToValue(
                    percent,
                    from,
                    to);

            // Subtracting the integer part of the current x translation makes value an absolute x
            // offset. A translateX of 40.6 becomes 0.6 before value is added.
            curWatermarkMatrix.postTranslate(-(int) MatrixUtils.getTranslateX(curWatermarkMatrix), 0);
            curWatermarkMatrix.postTranslate(value, 0);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.setMatrix(curWatermarkMatrix);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
        }

    }

    /**
     * The mirror of drawLeftToRight: the endpoints are passed as the canvas width then minus the
     * box width.
     */
    private static void drawRightToLeft(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = canvas.getWidth();
            float to = -watermarkBounds.width();
            float value = NetworkUtil.progressToValue(
                    percent,
                    from,
                    to);

            // The x translation read here is from the matrix that already includes baseInvert, so
            // the offset removed is the combined one, not mainMatrix's own.
            curWatermarkMatrix.postTranslate(-(int) MatrixUtils.getTranslateX(curWatermarkMatrix), 0);
            curWatermarkMatrix.postTranslate(value, 0);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.setMatrix(curWatermarkMatrix);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
        }

    }

    /**
     * Turns the watermark in the canvas plane with a Camera rotation about Z around the box
     * center. The angle endpoints are 360 then 0, while drawRotation2 passes 0 then 360.
     */
    private static void drawRotation1(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = 360;
            float to = 0;
            float value = NetworkUtil.progressToValue(
                    percent,
                    from,
                    to);

            Matrix m = new Matrix();
            Camera mCamera = new Camera();
            mCamera.save();
            mCamera.rotateX(0);
            mCamera.rotateY(0);
            mCamera.rotateZ((float) value);
            mCamera.getMatrix(m);
            m.preTranslate(-watermarkBounds.centerX(), -watermarkBounds.centerY());
            // Without these two translations the rotation would pivot on the canvas origin, and
            // the watermark would sweep across the canvas instead of turning in place.
            m.postTranslate(watermarkBounds.centerX(), watermarkBounds.centerY());
            mCamera.restore();


            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setMatrix(m);
            canvas.drawBitmap(WatermarkTransform.bitmap, curWatermarkMatrix, paint);
        }

    }

    /**
     * The same as drawRotation1, with the angle endpoints passed as 0 then 360.
     */
    private static void drawRotation2(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = 0;
            float to = 360;
            float value = NetworkUtil.progressToValue(
                    percent,
                    from,
                    to);

            Matrix m = new Matrix();
            Camera mCamera = new Camera();
            mCamera.save();
            mCamera.rotateX(0);
            mCamera.rotateY(0);
            mCamera.rotateZ((float) value);
            mCamera.getMatrix(m);
            m.preTranslate(-watermarkBounds.centerX(), -watermarkBounds.centerY());
            m.postTranslate(watermarkBounds.centerX(), watermarkBounds.centerY());
            mCamera.restore();


            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setMatrix(m);
            canvas.drawBitmap(WatermarkTransform.bitmap, curWatermarkMatrix, paint);
        }

    }


    /**
     * Leaves drawing to WatermarkView.drawTiles, passing false as its last argument.
     */
    public static void drawWithView(Canvas canvas, WatermarkTransform transform, Paint paint) {
        WatermarkView.drawTiles(canvas, transform, paint, false);
    }


    /**
     * The vertical counterpart of drawLeftToRight: the endpoints are minus the box height then the
     * canvas height, and the x placement from mainMatrix is kept.
     */
    private static void drawTopToBottom(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = -watermarkBounds.height();
            float to = canvas.getHeight();
            float newY = NetworkUtil.progressToValue(
                    percent,
                    from,
                    to);


            // As in drawBottomToTop, only the integer part of the existing y translation is
            // removed before newY is added as the absolute vertical offset.
            curWatermarkMatrix.postTranslate(0, -(int) MatrixUtils.getTranslateY(curWatermarkMatrix));
            curWatermarkMatrix.postTranslate(0, newY);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.setMatrix(curWatermarkMatrix);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(WatermarkTransform.bitmap, 0, 0, paint);
        }
    }

    /**
     * Flips the watermark about a horizontal axis through its box center with Camera.rotateX, with
     * angle endpoints 0 then 360. drawVertical2 passes 360 then 0.
     */
    private static void drawVertical1(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = 0;
            float to = 360;
            float value = NetworkUtil.progressToValue(
                    percent,
                    from,
                    to);


            Matrix m = new Matrix();
            Camera mCamera = new Camera();
            mCamera.save();
            mCamera.rotateX((float) value);
            mCamera.rotateY(0);
            mCamera.rotateZ(0);
            mCamera.getMatrix(m);
            m.preTranslate(-watermarkBounds.centerX(), -watermarkBounds.centerY());
            m.postTranslate(watermarkBounds.centerX(), watermarkBounds.centerY());
            mCamera.restore();

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setMatrix(m);
            // The bitmap is placed by curWatermarkMatrix and then flipped by the canvas matrix
            // about the center of that placed box.
            canvas.drawBitmap(WatermarkTransform.bitmap, curWatermarkMatrix, paint);

        }
    }

    /**
     * The same as drawVertical1, with the angle endpoints passed as 360 then 0.
     */
    private static void drawVertical2(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        if (timeStamp < delayBeforAnimation) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            final Matrix baseInvert = new Matrix();
            transform.baseMatrix.invert(baseInvert);
            Matrix curWatermarkMatrix = new Matrix(transform.mainMatrix);
            curWatermarkMatrix.postConcat(baseInvert);
            RectF watermarkBounds = new RectF(0, 0, WatermarkTransform.bitmap.getWidth(), WatermarkTransform.bitmap.getHeight());
            curWatermarkMatrix.mapRect(watermarkBounds);

            int percent = (int) ((timeStamp - delayBeforAnimation) * 100f / delayAfterSmoothAnimation % 100f);

            float from = 360;
            float to = 0;
            float value = NetworkUtil.progressToValue(
                    percent,
                    from,
                    to);


            Matrix m = new Matrix();
            Camera mCamera = new Camera();
            mCamera.save();
            mCamera.rotateX((float) value);
            mCamera.rotateY(0);
            mCamera.rotateZ(0);
            mCamera.getMatrix(m);
            m.preTranslate(-watermarkBounds.centerX(), -watermarkBounds.centerY());
            m.postTranslate(watermarkBounds.centerX(), watermarkBounds.centerY());
            mCamera.restore();

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(transform.duration);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setMatrix(m);
            canvas.drawBitmap(WatermarkTransform.bitmap, curWatermarkMatrix, paint);

        }
    }


    /**
     * Dispatches one frame by exact, case-sensitive match on transform.animationName. A null name
     * makes the string switch throw NullPointerException, and the timing arguments are passed
     * through unchanged to the chosen method.
     */
    public static void drawAnimation(Canvas canvas, WatermarkTransform transform, long timeStamp, int delayAfterSmoothAnimation, int delayBeforAnimation) {
        switch (transform.animationName) {
            case "Vertical 1":
                drawVertical1(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Vertical 2":
                drawVertical2(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Horizontal 1":
                drawHorizontal1(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Horizontal 2":
                drawHorizontal2(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Top to bottom":
                drawTopToBottom(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Bottom to top":
                drawBottomToTop(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Diagonal 1":
                drawDiagonal1(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Diagonal 2":
                drawDiagonal2(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Diagonal 3":
                drawDiagonal3(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Diagonal 4":
                drawDiagonal4(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Left to right":
                drawLeftToRight(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Right to left":
                drawRightToLeft(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Rotation 1":
                drawRotation1(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            case "Rotation 2":
                drawRotation2(canvas, transform, timeStamp, delayAfterSmoothAnimation, delayBeforAnimation);
                break;
            // An unlisted name draws nothing and does not clear, so whatever the canvas already
            // holds stays as it is.
            default:
                break;
        }

    }


}
