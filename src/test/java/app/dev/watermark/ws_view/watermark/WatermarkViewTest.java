/*
 * Tests WatermarkView's tile, cross and free drawing, dragging, sliders and animation preview. The
 * red watermark bitmap lives in the static WatermarkTransform.bitmap, so setUp resets it before
 * each test. Drawings are made into 400x400 bitmaps and judged by counting nearly pure red pixels
 * inside rectangles. watermarkOnScreen maps the watermark's 40x20 bounds through a transform's
 * mainMatrix to find where it sits.
 */
package app.dev.watermark.ws_view.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.dev.watermark.util.MatrixUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkViewTest {

    private WatermarkView view;
    private WatermarkTransform transform;

    // A 40x20 red watermark on a 400x400 photo shown at its own size.
    @Before
    public void setUp() {
        WatermarkTransform.bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        WatermarkTransform.bitmap.eraseColor(Color.RED);
        transform = new WatermarkTransform(400, 400, new RectF(0, 0, 400, 400), new Matrix());
        view = new WatermarkView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setWatermarkData(transform);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static int redIn(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        // Counts from left to right and top to bottom, leaving out the right and bottom edges.
        for (int y = top; y < bottom; y++) for (int x = left; x < right; x++) if (red(bitmap.getPixel(x, y))) count++;
        return count;
    }

    private RectF watermarkOnScreen(WatermarkTransform t) {
        // 40x20 is setUp's bitmap size, so the result is right only for that bitmap.
        RectF rect = new RectF(0, 0, 40, 20);
        t.mainMatrix.mapRect(rect);
        return rect;
    }

    @Test
    public void tiledWatermarkCoversThePhoto() {
        view.setStyleWatermark(WatermarkTransform.AnimationMode.TILE);
        view.setOpacity(100);
        Bitmap bitmap = draw();

        // A red pixel in each quarter shows that the tiles reach every part of the photo, not only
        // the place where a single watermark would sit.
        assertTrue(redIn(bitmap, 0, 0, 200, 200) > 0);
        assertTrue(redIn(bitmap, 200, 0, 400, 200) > 0);
        assertTrue(redIn(bitmap, 0, 200, 200, 400) > 0);
        assertTrue(redIn(bitmap, 200, 200, 400, 400) > 0);
    }

    @Test
    public void manyTilesOfAWideShortWatermarkDrawWithoutHanging() throws InterruptedException {
        // At 20 tiles a 400x4 watermark scales to tiles 28 px wide and under 1 px high.
        WatermarkTransform.bitmap = Bitmap.createBitmap(400, 4, Bitmap.Config.ARGB_8888);
        // The transform is built after the static bitmap is replaced.
        view.setWatermarkData(new WatermarkTransform(400, 400, new RectF(0, 0, 400, 400), new Matrix()));
        view.setCount(100);
        // The draw runs on a daemon thread, so a draw that never ends fails the test after 20
        // seconds instead of hanging the run or keeping the JVM alive.
        Thread drawing = new Thread(this::draw);
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(20000);

        assertFalse(drawing.isAlive());
    }

    @Test
    public void crossedWatermarkSitsInTheMiddleWithLinesToTheCorners() {
        view.setStyleWatermark(WatermarkTransform.AnimationMode.CROSS);
        view.setOpacity(100);
        Bitmap bitmap = draw();

        assertTrue(red(bitmap.getPixel(200, 200)));
        // A pixel near the corner with both red and green high is not the watermark's red, so the
        // lines to the corners are drawn in another colour.
        assertTrue(Color.red(bitmap.getPixel(10, 10)) > 200 && Color.green(bitmap.getPixel(10, 10)) > 200);
        // No pure red in the top-left 100x100 shows that the watermark is not repeated there.
        assertEquals(0, redIn(bitmap, 0, 0, 100, 100));
    }

    @Test
    public void freeWatermarkIsDrawnOnceWhereItIsAndMovesWithADrag() {
        view.setStyleWatermark(WatermarkTransform.AnimationMode.FREE);
        RectF before = watermarkOnScreen(transform);
        // Red counted over the whole view must equal red counted within 1 px of the watermark's
        // mapped rect, so the watermark is drawn once and only there.
        assertEquals(redIn(draw(), 0, 0, 400, 400), redIn(draw(), (int) before.left - 1, (int) before.top - 1,
                (int) before.right + 1, (int) before.bottom + 1));

        long t = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY(), 0));
        // needsRedraw is static on WatermarkView; a down alone leaves it false, and the test
        // expects it true after the move.
        assertFalse(WatermarkView.needsRedraw);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, before.centerX() + 50, before.centerY() - 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, before.centerX() + 50, before.centerY() - 30, 0));

        RectF after = watermarkOnScreen(transform);
        // A drag of (50, -30) must move the mapped rect by exactly that amount.
        assertEquals(before.left + 50, after.left, 0.01f);
        assertEquals(before.top - 30, after.top, 0.01f);
        assertTrue(WatermarkView.needsRedraw);
    }

    @Test
    public void slidersReadBackWhatTheySetAndReachTheMatrix() {
        view.setOpacity(100);
        // An opacity of 100 is stored as 255 in the field named duration; reading back 100 and
        // then 60 shows that the setter and getter agree both ways.
        assertEquals(255, transform.duration);
        assertEquals(100, view.getOpacity());
        view.setOpacity(60);
        assertEquals(60, view.getOpacity());

        view.setRotateTile(25);
        // Rotate-tile slider value 25 becomes a tileAngle of 90 degrees, while getRotateTile still
        // reports 25.
        assertEquals(90, transform.tileAngle, 0.01f);
        assertEquals(25, view.getRotateTile());

        view.setStyleWatermark(WatermarkTransform.AnimationMode.FREE);
        // The baseline scale is read after switching to FREE, so the doubling is measured against
        // the matrix the mode switch left.
        float scale = MatrixUtils.getScale(transform.mainMatrix);
        view.setRotationFree(25);
        view.setScaleFree(100);
        // Free rotation 25 likewise turns mainMatrix to 90 degrees, and free scale 100 doubles its
        // scale.
        assertEquals(90, MatrixUtils.getRotation(transform.mainMatrix), 0.01f);
        assertEquals(scale * 2f, MatrixUtils.getScale(transform.mainMatrix), 0.001f);
        assertEquals(25, view.getRotationFree());
        assertEquals(100, view.getScaleFree());
    }

    @Test
    public void animationPreviewLeavesTheSavedPositionAlone() {
        view.setStyleWatermark(WatermarkTransform.AnimationMode.FREE);
        Matrix saved = new Matrix(transform.mainMatrix);
        for (String name : new String[]{"Diagonal 1", "Diagonal 2", "Diagonal 3", "Diagonal 4", "Left to right"}) {
            transform.animationName = name;
            view.startAnimation(3000);
            draw();
        }
        view.stopAnimation();

        // Each named animation is started and drawn once, yet mainMatrix must still equal the copy
        // afterwards.
        assertEquals(saved, transform.mainMatrix);
    }

    @Test
    public void copyFromKeepsAFreeWatermarkAtTheSameCornerOfTheNextPhoto() {
        transform.mode = WatermarkTransform.AnimationMode.FREE;
        transform.duration = 120;
        transform.mainMatrix = new Matrix();
        transform.mainMatrix.setTranslate(350, 370);

        WatermarkTransform wide = new WatermarkTransform(800, 400, new RectF(0, 0, 800, 400), new Matrix());
        wide.copyFrom(transform);

        assertEquals(WatermarkTransform.AnimationMode.FREE, wide.mode);
        assertEquals(120, wide.duration);
        RectF placed = watermarkOnScreen(wide);
        // On the 400x400 photo the 40x20 watermark at (350, 370) ends at (390, 390), 10 px from
        // the right and bottom; copyFrom keeps those gaps on the 800x400 photo, putting the corner
        // at (790, 390).
        assertEquals(790, placed.right, 0.5f);
        assertEquals(390, placed.bottom, 0.5f);
    }
}
