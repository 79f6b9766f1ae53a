package app.dev.watermark.ws_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {

    private long time = 0;

    private void touch(DrawView view, int action, float x, float y) {
        time += 10;
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
        view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void draggedRectangleIsEditedThenCommitted() {
        DrawView view = new DrawView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        Bitmap[] committed = new Bitmap[1];
        view.setOnDrawListener(bitmap -> committed[0] = bitmap);
        view.setDrawType(DrawView.DrawType.RECT);
        view.setShapeType(DrawView.FillStyle.SOLID);
        view.setColorShape(Color.BLUE);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200, 150);
        touch(view, MotionEvent.ACTION_UP, 200, 150);
        assertEquals(DrawView.ActionMode.EDITING, view.getActionMode());
        assertTrue(view.selected);

        // The bottom-right handle doubles the shape about its centre (150, 125).
        touch(view, MotionEvent.ACTION_DOWN, 200, 150);
        touch(view, MotionEvent.ACTION_MOVE, 250, 175);
        touch(view, MotionEvent.ACTION_UP, 250, 175);
        // A touch on nothing commits the shape.
        touch(view, MotionEvent.ACTION_DOWN, 500, 500);

        assertEquals(DrawView.ActionMode.DRAWING, view.getActionMode());
        assertEquals(Color.BLUE, committed[0].getPixel(60, 85));
        assertEquals(0, committed[0].getPixel(40, 60));
    }
}
