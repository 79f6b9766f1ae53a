/*
 * Exercises TextItemView under Robolectric's native graphics by drawing it into 800x800 bitmaps
 * and feeding it synthetic touches. Every test starts from setUp's view: "WATERMARK TEXT" laid out
 * at 800x800, shifted by a translate of (100, 300), with a listener that records each callback
 * name. Drawings are judged by the inked box or by counts of nearly pure colours. Touches are
 * placed by mapping points of the text's own bounds through canvasMatrix, so they land on the text
 * wherever the matrix has put it.
 */
package app.dev.watermark.ws_view.curved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextItemViewTest {

    private TextItemView text;
    private CurvedTextStyle style;
    /**
     * Callback names in arrival order; the tests compare its toString, so order and repeats both
     * matter.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Event time for touch(), raised by 10 per event so that each event comes later than the one
     * before.
     */
    private long time = 0;

    @Before
    public void setUp() {
        style = CurvedTextStyle.create(RuntimeEnvironment.getApplication());
        style.text = "WATERMARK TEXT";
        text = new TextItemView(RuntimeEnvironment.getApplication(), style);
        text.setTextListener(new TextItemView.TextListener() {
            @Override
            public void onSelected(TextItemView view) {
                heard.add("selected");
            }

            @Override
            public void onEditRequested(TextItemView view) {
                heard.add("edit");
            }

            @Override
            public void onGestureEnd() {
                heard.add("end");
            }
        });
        text.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 800, 800);
        Matrix matrix = new Matrix();
        matrix.setTranslate(100, 300);
        // The drag test expects this translate to end at (140, 310) after the finger moves by (40,
        // 10).
        text.setCanvasMatrix(matrix);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        return bitmap;
    }

    // The box around every drawn pixel.
    private static Rect ink(Bitmap bitmap) {
        // The starting box is inverted, so a bitmap with no ink comes back unchanged, with a
        // negative width and height.
        Rect box = new Rect(bitmap.getWidth(), bitmap.getHeight(), -1, -1);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) box.union(x, y);
            }
        }
        return box;
    }

    private void touch(int action, float x, float y) {
        time += 10;
        text.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private float[] mapped(float x, float y) {
        float[] point = {x, y};
        // Maps from the text's own coordinates to the view, so the point follows the text after it
        // has moved or turned.
        text.canvasMatrix.mapPoints(point);
        return point;
    }

    @Test
    public void textIsDrawnStraightOrOnAnArc() {
        Rect straight = ink(draw());
        style.curve = 40;
        // The style is edited in place, and updateLayout runs before drawing so that the new curve
        // is laid out.
        text.updateLayout();
        Rect arc = ink(draw());

        assertTrue(straight.width() > 4 * straight.height());
        // On an arc the letters climb and fall along the curve.
        assertTrue(arc.height() > 2 * straight.height());
    }

    @Test
    public void textureFillsTheLettersOfADownwardArcWithAStroke() {
        style.curve = -40;
        style.textColor = Color.RED;
        style.strokeColor = Color.BLUE;
        style.strokeWidth = 2;
        style.textureBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        style.textureBitmap.eraseColor(Color.GREEN);
        text.updateLayout();
        Bitmap bitmap = draw();

        int[] pixels = new int[800 * 800];
        bitmap.getPixels(pixels, 0, 800, 0, 0, 800, 800);
        int red = 0, green = 0;
        for (int pixel : pixels) {
            // The thresholds count only nearly pure pixels, so anti-aliased edges and the blue
            // stroke fall into neither count.
            if (Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60) red++;
            if (Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60) green++;
        }
        assertTrue(green > 500);
        // Red under a twentieth of the green shows that the texture took the place of the text
        // colour, not that it was drawn beside it.
        assertTrue(red * 20 < green);
    }

    @Test
    public void dragMovesTheTextAndTheRotateHandleSnapsToNinetyDegrees() {
        RectF bounds = text.getRectBoundText();
        float[] inside = mapped(bounds.centerX(), bounds.centerY());
        touch(MotionEvent.ACTION_DOWN, inside[0], inside[1]);
        touch(MotionEvent.ACTION_MOVE, inside[0] + 40, inside[1] + 10);
        touch(MotionEvent.ACTION_UP, inside[0] + 40, inside[1] + 10);
        assertEquals(140, MatrixUtils.getTranslateX(text.canvasMatrix), 0.01f);
        assertEquals(310, MatrixUtils.getTranslateY(text.canvasMatrix), 0.01f);

        // bounds was read before the drag and is in the text's own coordinates, so mapping its
        // corner through the moved matrix finds the top-left handle where it is now.
        float[] handle = mapped(bounds.left, bounds.top);
        float[] centre = mapped(bounds.centerX(), bounds.centerY());
        double radius = Math.hypot(handle[0] - centre[0], handle[1] - centre[1]);
        double start = Math.atan2(handle[1] - centre[1], handle[0] - centre[0]);
        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        // The finger swings 87 degrees on a circle about the mapped centre and the test expects
        // 90, so the view must snap to the right angle when within 3 degrees of it.
        for (int degrees = 1; degrees <= 87; degrees++) {
            double a = start + Math.toRadians(degrees);
            touch(MotionEvent.ACTION_MOVE, (float) (centre[0] + radius * Math.cos(a)), (float) (centre[1] + radius * Math.sin(a)));
        }
        assertEquals(90, MatrixUtils.getRotation(text.canvasMatrix), 0.01f);
        touch(MotionEvent.ACTION_UP, handle[0], handle[1]);

        // Each gesture reports selected on its down and end on its up, even the second gesture on
        // text that is already selected.
        assertEquals("[selected, end, selected, end]", heard.toString());
    }

    @Test
    public void editHandleAsksForAnEditAndAMissDeselects() {
        RectF bounds = text.getRectBoundText();
        float[] handle = mapped(bounds.left, bounds.bottom);
        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        // The down alone, with no up, is enough for the bottom-left handle to request an edit.
        assertEquals("[selected, edit]", heard.toString());
        assertTrue(text.selected);

        // This down uses its own fixed event time at a point the text doesn't cover; it must
        // return false and clear selected.
        assertFalse(text.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 790, 790, 0)));
        assertFalse(text.selected);
    }
}
