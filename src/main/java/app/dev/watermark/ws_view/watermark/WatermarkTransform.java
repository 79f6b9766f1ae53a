/*
 * Holds one watermark's placement and animation settings: an AnimationMode, per-mode scale and
 * rotation values, timing kept in microseconds, and matrices that map the shared static bitmap
 * into an area originX by originY. The static bitmap must be assigned before any instance is
 * built, because the constructor and every matrix update read its size. mainMatrix starts from
 * resetMainMatrix and is then adjusted step by step by updateFreeMatrix. crossMatrix is rebuilt
 * from scratch each time updateCrossMatrix runs. copyFrom carries settings over from another
 * instance. For FREE, it also moves this watermark so that it keeps the same offset from the
 * nearest corner of the same quadrant of its area.
 */
package app.dev.watermark.ws_view.watermark;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import app.dev.watermark.util.MatrixUtils;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class WatermarkTransform {

    // Bitmap the transform matrices are computed for
    public static Bitmap bitmap;

    // Animation duration
    public int durationUs = 8 * 1000 * 1000;

    // Animation delay
    public int delayUs = 0;


    public enum AnimationMode {FREE, TILE, CROSS}

    public AnimationMode mode;

    // free
    public float scale = 0.6f;
    public float rotation = 0;

    /**
     * These record the rotation and scale that updateFreeMatrix last applied, so the next call can
     * undo them first. The starting values 0 and 1 mean the first call undoes nothing.
     */
    public float lastRotation = 0;
    public float lastScale = 1;

    // tile
    public int tileCount = 4;
    public float tileScale = 0.5f;
    public float tileAngle = 45;

    // cross
    public float crossScale = 0.2f;
    public float crossRotation = 0;

    /**
     * This value is distinct from durationUs and is copied by copyFrom along with the mode.
     */
    public int duration = 250;

    public String label = "";

    /**
     * These hold the width and height passed to the constructor.
     */
    public int originX = 0;
    public int originY = 0;
    public int pad = 0;

    /**
     * The area rectangle before mapping: baseMatrix maps it into the same space as the bitmap
     * matrices.
     */
    public RectF bounds;

    public Matrix baseMatrix;
    public Matrix mainMatrix = new Matrix();
    public Matrix crossMatrix = new Matrix();

    /**
     * The mode starts as TILE. Both matrices are built immediately, so the static bitmap must
     * already be set.
     */
    public WatermarkTransform(int originWidth, int originHeight, RectF colorBounds, Matrix baseMatrix) {
        this.baseMatrix = baseMatrix;
        originX = originWidth;
        originY = originHeight;
        bounds = colorBounds;
        mode = AnimationMode.TILE;
        resetMainMatrix();
        updateCrossMatrix();
    }

    /**
     * Quadrants are returned clockwise: top-left, top-right, bottom-right, bottom-left. copyFrom
     * relies on this order when it matches a quadrant index between the old and the new area.
     */
    private RectF[] splitQuadrants(RectF parentRect) {
        RectF[] result = new RectF[4];

        float midX = parentRect.centerX();
        float midY = parentRect.centerY();

        // Quadrant 1: Top-Left
        result[0] = new RectF(parentRect.left, parentRect.top, midX, midY);

        // Quadrant 2: Top-Right
        result[1] = new RectF(midX, parentRect.top, parentRect.right, midY);

        // Quadrant 3: Bottom-Right
        result[2] = new RectF(midX, midY, parentRect.right, parentRect.bottom);

        // Quadrant 4: Bottom-Left
        result[3] = new RectF(parentRect.left, midY, midX, parentRect.bottom);

        return result;
    }

    private Matrix getBaseMatrix() {
        return baseMatrix;
    }


    private RectF getBounds() {
        return bounds;
    }

    /**
     * Starts from the fit matrix and shrinks it to 30% about the bitmap's mapped centre, so the
     * bitmap stays centred. The centre uses integer halves, so a width of 101 gives 50. This
     * replaces mainMatrix and does not reset lastRotation or lastScale.
     */
    public void resetMainMatrix() {
        Matrix matrix = MatrixUtils.matrixFitBitmap(bitmap, originX, originY);
        float[] ps = new float[]{bitmap.getWidth() / 2, bitmap.getHeight() / 2};
        matrix.mapPoints(ps);
        matrix.postScale(0.3f, 0.3f, ps[0], ps[1]);

        mainMatrix = matrix;
    }

    /**
     * Only the fields of the copied mode are taken over. For FREE, scale and rotation are applied
     * first, and then the watermark is repositioned.
     */
    public void copyFrom(WatermarkTransform old) {
        this.mode = old.mode;
        this.duration = old.duration;
        switch (this.mode) {
            case TILE:
                this.tileCount = old.tileCount;
                this.tileScale = old.tileScale;
                this.tileAngle = old.tileAngle;
                break;
            case CROSS:
                this.crossScale = old.crossScale;
                this.crossRotation = old.crossRotation;
                updateCrossMatrix();
                break;
            case FREE:
                this.scale = old.scale;
                this.rotation = old.rotation;
                updateFreeMatrix();

                //apply old matrix to current matrix
                RectF oldS = new RectF(old.getBounds());
                old.getBaseMatrix().mapRect(oldS);

                RectF[] oldSquares = splitQuadrants(oldS);

                // old image
                RectF oldBound = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Matrix oldMatrix = old.mainMatrix;
                oldMatrix.mapRect(oldBound);

                // This records whether the old watermark lay wholly inside its area. It decides
                // later whether the moved watermark gets pulled back inside.
                boolean isInside = oldS.contains(oldBound);

                float[] oldPoints = new float[]{oldBound.centerX(), oldBound.centerY()};

                String oldCode = "";

                RectF mainParent = null;

                // RectF.contains is half-open on the right and bottom edges, so a centre falls in
                // at most one quadrant. A centre outside the area matches none.
                for (int i = 0; i < oldSquares.length; i++) {
                    RectF entry = oldSquares[i];

                    if (entry.contains(oldPoints[0], oldPoints[1])) {
                        oldCode = "part" + i;
                        mainParent = entry;
                    }

                }

                // Returning here keeps the scale and rotation just applied, but leaves the
                // position unchanged.
                if (mainParent == null) return;

                float oldLeftDist = Math.abs(oldPoints[0] - mainParent.left);
                float oldRightDist = Math.abs(oldPoints[0] - mainParent.right);

                float oldTopDist = Math.abs(oldPoints[1] - mainParent.top);
                float oldBotDist = Math.abs(oldPoints[1] - mainParent.bottom);

                // Chooses whichever vertical edge of the quadrant is nearer to the centre, with a
                // tie going to the right edge. The chosen distance is then reused as the offset
                // between that quadrant edge and the watermark's matching edge. For a quadrant
                // spanning 0 to 100, a centre at x 30 and a watermark left edge at 10, "left" is
                // chosen and oldLeftDist becomes -10.
                if (oldLeftDist < oldRightDist) {
                    oldCode += "left";
                    oldLeftDist = mainParent.left - oldBound.left;
                } else {
                    oldCode += "right";
                    oldRightDist = mainParent.right - oldBound.right;
                }

                // Applies the same choice on the vertical axis, with a tie going to the bottom
                // edge.
                if (oldTopDist < oldBotDist) {
                    oldCode += "top";
                    oldTopDist = mainParent.top - oldBound.top;
                } else {
                    oldCode += "bot";
                    oldBotDist = mainParent.bottom - oldBound.bottom;
                }


                // current watermark
                RectF changeView = new RectF(getBounds());
                Matrix baseMatrix = getBaseMatrix();
                baseMatrix.mapRect(changeView);

                RectF[] squares = splitQuadrants(changeView);

                RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mainMatrix.mapRect(bounds);

                // The quadrant with the same index in the current area receives the watermark.
                RectF sqaureWithRequired = null;
                if (oldCode.contains("part0")) {
                    sqaureWithRequired = squares[0];
                } else if (oldCode.contains("part1")) {
                    sqaureWithRequired = squares[1];
                } else if (oldCode.contains("part2")) {
                    sqaureWithRequired = squares[2];
                } else if (oldCode.contains("part3")) {
                    sqaureWithRequired = squares[3];
                }

                if (sqaureWithRequired == null) return;

                // This reapplies the offset. With oldLeftDist -10, the new left edge becomes
                // sqaureWithRequired.left + 10, which keeps the 10-pixel inset from the quadrant's
                // left edge.
                if (oldCode.contains("left")) {
                    mainMatrix.postTranslate((sqaureWithRequired.left - oldLeftDist) - bounds.left, 0);
                } else {
                    mainMatrix.postTranslate((sqaureWithRequired.right - oldRightDist) - bounds.right, 0);
                }

                if (oldCode.contains("bot")) {
                    mainMatrix.postTranslate(0, (sqaureWithRequired.bottom - oldBotDist) - bounds.bottom);
                } else {
                    mainMatrix.postTranslate(0, (sqaureWithRequired.top - oldTopDist) - bounds.top);
                }

                RectF bounds2 = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mainMatrix.mapRect(bounds2);

                boolean nowIsInside = changeView.contains(bounds2);

                // This only runs when the old watermark fit inside its area and the moved one no
                // longer does. Each side is then shifted back inside independently.
                if (isInside && !nowIsInside) {
                    if (bounds2.left < changeView.left) {
                        mainMatrix.postTranslate(changeView.left - bounds2.left, 0);
                    }

                    if (bounds2.right > changeView.right) {
                        mainMatrix.postTranslate(changeView.right - bounds2.right, 0);
                    }

                    if (bounds2.bottom > changeView.bottom) {
                        mainMatrix.postTranslate(0, changeView.bottom - bounds2.bottom);
                    }

                    if (bounds2.top < changeView.top) {
                        mainMatrix.postTranslate(0, changeView.top - bounds2.top);
                    }
                }
                break;

        }
    }

    /**
     * Rebuilt from the fit matrix on every call, so repeated calls apply crossScale and
     * crossRotation once instead of accumulating them.
     */
    public void updateCrossMatrix() {
        Matrix matrix = MatrixUtils.matrixFitBitmap(bitmap, originX, originY);

        float[] ps = new float[]{bitmap.getWidth() / 2, bitmap.getHeight() / 2};
        matrix.mapPoints(ps);

        matrix.postScale(crossScale, crossScale, ps[0], ps[1]);
        matrix.postRotate(crossRotation, ps[0], ps[1]);

        crossMatrix = matrix;
    }

    /**
     * Works on the current mainMatrix about the bitmap's mapped centre. It undoes the last
     * rotation and scale, then applies the new ones. For example, if lastScale is 0.6 and scale
     * becomes 0.8, it scales by 1/0.6 and then by 0.8, giving a net change of about 1.33.
     */
    public void updateFreeMatrix() {
        float[] ps = new float[]{bitmap.getWidth() / 2, bitmap.getHeight() / 2};
        mainMatrix.mapPoints(ps);

        mainMatrix.postRotate(-lastRotation, ps[0], ps[1]);
        mainMatrix.postScale(1 / lastScale, 1 / lastScale, ps[0], ps[1]);
        mainMatrix.postRotate(rotation, ps[0], ps[1]);
        mainMatrix.postScale(scale, scale, ps[0], ps[1]);

        lastRotation = rotation;
        lastScale = scale;
    }

    /**
     * Truncates to whole seconds: 8,000,000 gives 8, and 2,500,000 gives 2.
     */
    public int getDuration() {
        return (int) (durationUs / 1000000f);
    }

    /**
     * The result is written into a new rectangle, so bounds itself is left unmapped.
     */
    public RectF getTransformedBounds() {
        RectF rectF = new RectF();
        baseMatrix.mapRect(rectF, bounds);
        return rectF;
    }

    public int getDelay() {
        return (int) (delayUs / 1000000f);
    }

    /**
     * The argument is in seconds despite its name: 3 stores 3,000,000 microseconds.
     */
    public void setDuration(int durationUs) {
        this.durationUs = durationUs * 1000000;
    }

    /**
     * This also takes seconds, for example 2 stores 2,000,000.
     */
    public void setDelay(int delayUs) {
        this.delayUs = delayUs * 1000000;
    }

    /**
     * Parallel to getAnimationNames. Both lists have 15 entries in the same order, so icon i
     * belongs to name i.
     */
    public static List<Integer> getAnimationIcons() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.ic_none);
        list.add(R.drawable.left_right);
        list.add(R.drawable.right_left);
        list.add(R.drawable.top_bot);
        list.add(R.drawable.bot_top);
        list.add(R.drawable.diagonal1);
        list.add(R.drawable.diagonal2);
        list.add(R.drawable.diagonal3);
        list.add(R.drawable.diagonal4);
        list.add(R.drawable.vertical1);
        list.add(R.drawable.vertical2);
        list.add(R.drawable.horizontal1);
        list.add(R.drawable.horizontal2);
        list.add(R.drawable.rotation1);
        list.add(R.drawable.rotation2);
        return list;
    }
    public static List<String> getAnimationNames() {
        List<String> list = new ArrayList<>();
        list.add("No animation");
        list.add("Left to right");
        list.add("Right to left");
        list.add("Top to bottom");
        list.add("Bottom to top");
        list.add("Diagonal 1");
        list.add("Diagonal 2");
        list.add("Diagonal 3");
        list.add("Diagonal 4");
        list.add("Vertical 1");
        list.add("Vertical 2");
        list.add("Horizontal 1");
        list.add("Horizontal 2");
        list.add("Rotation 1");
        list.add("Rotation 2");
        return list;
    }

    //animation selected
    public String animationName = "No animation";
}
