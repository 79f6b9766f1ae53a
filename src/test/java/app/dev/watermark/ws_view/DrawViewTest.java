package app.dev.watermark.ws_view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import app.dev.watermark.util.MatrixUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {

    /**
     * Event times only increase, 10 ms per event, while every event gives a down time of 0.
     */
    private long time = 0;

    private void touch(DrawView view, int action, float x, float y) {
        time += 10;
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
        // Each event is followed by a draw into a throwaway 600×600 bitmap, as a frame would
        // follow touch input on a device.
        view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Measuring and laying out the view at exactly 600×600 makes touch coordinates equal view
     * pixels. The listener stores the bitmap handed over when a shape is committed in
     * committed[0].
     */
    private DrawView rectView(Bitmap[] committed) {
        DrawView view = new DrawView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        view.setOnDrawListener(bitmap -> committed[0] = bitmap);
        view.setDrawType(DrawView.DrawType.RECT);
        return view;
    }

    @Test
    public void draggedRectangleIsEditedThenCommitted() {
        Bitmap[] committed = new Bitmap[1];
        DrawView view = rectView(committed);
        view.setShapeType(DrawView.FillStyle.SOLID);
        view.setColorShape(Color.BLUE);

        // A drag from (100, 100) to (200, 150) draws a rectangle spanning x 100 to 200 and y 100
        // to 150. Lifting the finger leaves it selected in EDITING mode.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200, 150);
        touch(view, MotionEvent.ACTION_UP, 200, 150);
        assertEquals(DrawView.ActionMode.EDITING, view.getActionMode());
        assertTrue(view.selected);

        // The bottom-right handle doubles the shape about its centre (150, 125).
        touch(view, MotionEvent.ACTION_DOWN, 200, 150);
        // Moving the corner by (50, 25) doubles the half-sizes, so the rectangle becomes x 50 to
        // 250 and y 75 to 175.
        touch(view, MotionEvent.ACTION_MOVE, 250, 175);
        touch(view, MotionEvent.ACTION_UP, 250, 175);
        // A touch on nothing commits the shape.
        touch(view, MotionEvent.ACTION_DOWN, 500, 500);

        assertEquals(DrawView.ActionMode.DRAWING, view.getActionMode());
        // (60, 85) lies inside the enlarged rectangle and is filled blue, while (40, 60) lies
        // outside even its new bounds and stays transparent.
        assertEquals(Color.BLUE, committed[0].getPixel(60, 85));
        assertEquals(0, committed[0].getPixel(40, 60));
    }

    @Test
    public void rotationFollowsTheFingerPastASnapAndANewShapeStretchesAlongItsOwnEdges() {
        DrawView view = rectView(new Bitmap[1]);
        // This rectangle spans x 400 to 500 and y 400 to 450, so its centre is (450, 425) and its
        // top-left corner is the handle at (400, 400).
        touch(view, MotionEvent.ACTION_DOWN, 400, 400);
        touch(view, MotionEvent.ACTION_MOVE, 500, 450);
        touch(view, MotionEvent.ACTION_UP, 500, 450);
        // The rotate handle (top-left corner) turns 100 degrees about the centre in 5 degree
        // steps; it snaps at 90 and then goes on with the finger.
        double radius = Math.hypot(50, 25);
        // The angle of the top-left corner seen from the centre. Each move below keeps the finger
        // on the circle through that corner while the angle grows.
        double start = Math.atan2(-25, -50);
        touch(view, MotionEvent.ACTION_DOWN, 400, 400);
        // Twenty moves of 5 degrees each, up to 100 degrees, pass the snap at 90.
        for (int degrees = 5; degrees <= 100; degrees += 5) {
            double a = start + Math.toRadians(degrees);
            touch(view, MotionEvent.ACTION_MOVE, (float) (450 + radius * Math.cos(a)), (float) (425 + radius * Math.sin(a)));
        }
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        // Ending at 100 rather than 90 shows the snap does not hold the shape once the finger goes
        // past it.
        assertEquals(100, MatrixUtils.getRotation(view.canvasMatrix), 0.01f);
        // A touch on empty space at (50, 550) commits the rotated rectangle, so the next drag
        // starts a new shape.
        touch(view, MotionEvent.ACTION_DOWN, 50, 550);

        // A rect dragged up and to the left; its edge handle at x 100 stretches it to x 50.
        touch(view, MotionEvent.ACTION_DOWN, 300, 250);
        // Drawn from (300, 250) to (100, 100), so the first point is the bottom-right corner. The
        // left edge is at x 100, with its handle at its middle (100, 175).
        touch(view, MotionEvent.ACTION_MOVE, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        touch(view, MotionEvent.ACTION_DOWN, 100, 175);
        touch(view, MotionEvent.ACTION_MOVE, 50, 175);
        touch(view, MotionEvent.ACTION_UP, 50, 175);

        // The shape's start and end points are mapped through its matrix. Only the grabbed left
        // edge should move, from 100 to 50, while x 300 and both y values stay put, even though
        // the rectangle was drawn backwards.
        float[] corners = {300, 100, 100, 250};
        view.canvasMatrix.mapPoints(corners);
        assertArrayEquals(new float[]{300, 100, 50, 250}, corners, 0.01f);
    }
}
