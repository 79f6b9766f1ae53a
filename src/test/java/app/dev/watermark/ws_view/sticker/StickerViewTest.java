/*
 * Drives StickerView through drags, pinches and its corner and edge handles under native graphics,
 * then checks the canvas matrix, the sticker bitmap and the listener callbacks. touch() draws a
 * frame after every event so that the next hit test sees the matrix that event produced; pinch()
 * does not draw. Points on the sticker are found by mapping its touch rect through the current
 * canvas matrix, so they follow a sticker that has moved or turned.
 */
package app.dev.watermark.ws_view.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.dev.watermark.util.MatrixUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private StickerView sticker;
    private final List<String> heard = new ArrayList<>();
    private long time = 0;

    // A 200x100 sticker, red on the left half and blue on the right, placed at (100, 100).
    @Before
    public void setUp() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) bitmap.setPixel(x, y, Color.BLUE);
        sticker = new StickerView(RuntimeEnvironment.getApplication(), bitmap);
        sticker.setEditModeListener(new StickerView.EditModeListener() {
            @Override
            public void onSelected(StickerView item) {
                heard.add("selected");
            }

            @Override
            public void onDeselected(StickerView item) {
                heard.add("deselected");
            }

            @Override
            public void onGestureEnd() {
                heard.add("end");
            }
        });
        Matrix matrix = new Matrix();
        matrix.setTranslate(100, 100);
        // The matrix is set before measure and layout, so each point of the sticker appears on
        // screen at its own position plus (100, 100).
        sticker.setCanvasMatrix(matrix);
        sticker.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        sticker.layout(0, 0, 600, 600);
        // Without this frame, the first touch of a test would have no drawn matrix to hit-test
        // against.
        draw();
    }

    // Hit tests use the matrix of the last frame, as on a screen.
    private void draw() {
        sticker.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }

    private boolean touch(int action, float x, float y) {
        time += 10;
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        boolean handled = sticker.dispatchTouchEvent(event);
        draw();
        return handled;
    }

    private boolean pinch(int action, float x0, float x1, float y) {
        time += 10;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y;
        coords[1].x = x1;
        coords[1].y = y;
        // Two pointers, ids 0 and 1, share one y, so only the gap along x changes between moves.
        MotionEvent event = MotionEvent.obtain(0, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        return sticker.dispatchTouchEvent(event);
    }

    @Test
    public void dragInsideMovesTheSticker() {
        // (200, 150) is the sticker's centre, since the sticker covers 100 to 300 across and 100
        // to 200 down.
        touch(MotionEvent.ACTION_DOWN, 200, 150);
        touch(MotionEvent.ACTION_MOVE, 215, 160);
        touch(MotionEvent.ACTION_MOVE, 230, 170);
        touch(MotionEvent.ACTION_UP, 230, 170);

        // The finger moved 30 right and 20 down in total, so the translate goes from (100, 100) to
        // (130, 120).
        assertEquals(130, MatrixUtils.getTranslateX(sticker.getCanvasMatrix()), 0.01f);
        assertEquals(120, MatrixUtils.getTranslateY(sticker.getCanvasMatrix()), 0.01f);
        assertTrue(sticker.selected);
        assertEquals("[selected, end]", heard.toString());
    }

    @Test
    public void touchOutsideDeselectsAndIsNotTaken() {
        // (500, 500) lies past the sticker's far corner at (300, 200); the view reports deselected
        // and returns false so that the touch passes on.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 500, 500));
        assertFalse(sticker.selected);
        assertEquals("[deselected]", heard.toString());
    }

    @Test
    public void pinchScalesTheSticker() {
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        // Pointer index 1 goes into the action's index bits, so the second finger is the one
        // coming down.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250, 150);
        for (int step = 1; step <= 10; step++) {
            // The fingers start 100 apart and end 300 apart, a threefold spread; the test asks
            // only for a scale above 1.5.
            pinch(MotionEvent.ACTION_MOVE, 150 - step * 10, 250 + step * 10, 150);
        }

        assertTrue(MatrixUtils.getScale(sticker.getCanvasMatrix()) > 1.5f);
    }

    @Test
    public void rotateHandleSnapsToNinetyDegreesThenFollowsTheFinger() {
        // The top-left handle is the touch rect's corner; turn it about the sticker's centre.
        float[] handle = {sticker.getRectTouch().left, sticker.getRectTouch().top};
        float[] centre = {sticker.getRectTouch().centerX(), sticker.getRectTouch().centerY()};
        sticker.getCanvasMatrix().mapPoints(handle);
        sticker.getCanvasMatrix().mapPoints(centre);
        double radius = Math.hypot(handle[0] - centre[0], handle[1] - centre[1]);
        double start = Math.atan2(handle[1] - centre[1], handle[0] - centre[0]);

        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        for (int degrees = 1; degrees <= 100; degrees++) {
            double a = start + Math.toRadians(degrees);
            touch(MotionEvent.ACTION_MOVE, (float) (centre[0] + radius * Math.cos(a)), (float) (centre[1] + radius * Math.sin(a)));
            // At 92 degrees the rotation still reads 90, and at 100 it reads 100, so the snap
            // takes in at least 2 degrees past the right angle but lets go before 10.
            if (degrees == 92) assertEquals(90, MatrixUtils.getRotation(sticker.getCanvasMatrix()), 0.01f);
        }

        assertEquals(100, MatrixUtils.getRotation(sticker.getCanvasMatrix()), 0.01f);
    }

    @Test
    public void edgeHandleOfAStickerRotatedByValueStretchesAlongItsOwnAxis() {
        sticker.setRotate(30);
        // setRotate changes the matrix, so a frame is drawn before the handle is located.
        draw();
        float[] handle = {sticker.getRectTouch().right, sticker.getRectTouch().centerY()};
        sticker.getCanvasMatrix().mapPoints(handle);

        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        // A move of (40 cos 30°, 20) is 40 px along the sticker's own x axis, which is turned 30
        // degrees, because 20 is 40 sin 30°.
        touch(MotionEvent.ACTION_MOVE, handle[0] + 40 * (float) Math.cos(Math.PI / 6), handle[1] + 20);
        touch(MotionEvent.ACTION_UP, handle[0] + 40 * (float) Math.cos(Math.PI / 6), handle[1] + 20);

        // The sticker's own y axis is untouched and its x axis grows along 30 degrees.
        float[] axes = {0, 1, 1, 0};
        sticker.getCanvasMatrix().mapVectors(axes);
        // axes holds the y axis and then the x axis; the y axis must map to the unit vector (-sin
        // 30°, cos 30°), so its length is unchanged.
        assertArrayEquals(new float[]{-0.5f, (float) Math.cos(Math.PI / 6)}, new float[]{axes[0], axes[1]}, 0.001f);
        assertTrue(axes[2] > 1);
        // The x axis grew but still points at 30 degrees, so its slope is tan 30°.
        assertEquals(Math.tan(Math.PI / 6), axes[3] / axes[2], 0.001);
    }

    @Test
    public void flipHandleMirrorsThePixelsAndKeepsThemApartFromTheRecolour() {
        Bitmap green = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        sticker.setBitmapColor(green);
        float[] handle = {sticker.getRectTouch().right, sticker.getRectTouch().top};
        sticker.getCanvasMatrix().mapPoints(handle);

        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        // A tap on the top-right handle, down then up without moving, flips the sticker.
        touch(MotionEvent.ACTION_UP, handle[0], handle[1]);

        // Mirroring moves red from the left half to the right and blue to the left, and
        // getStickerBitmap still holds those colours rather than the green recolour.
        assertEquals(Color.BLUE, sticker.getStickerBitmap().getPixel(10, 50));
        assertEquals(Color.RED, sticker.getStickerBitmap().getPixel(190, 50));
        assertTrue(sticker.flippedHorizontally);
    }

    @Test
    public void lockedStickerIgnoresTouches() {
        sticker.toggleLock();
        // Copied so that the later comparison is against the values taken now; Matrix.equals
        // compares the nine entries.
        Matrix before = new Matrix(sticker.getCanvasMatrix());

        // A locked sticker neither takes the down nor reports selected, but it still reports
        // deselected.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 200, 150));
        touch(MotionEvent.ACTION_MOVE, 260, 190);

        assertEquals(before, sticker.getCanvasMatrix());
        assertEquals("[deselected]", heard.toString());
    }
}
