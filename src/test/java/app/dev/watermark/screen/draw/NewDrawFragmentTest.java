/*
 * Drives the drawing panel inside a bare activity and checks what Done hands back. The fragment
 * goes into a frame that carries the container id it is added to, and the drawing view is given a
 * fixed 400 by 600 size. Clicks choose a colour and a shape tool, and touch events draw the shape.
 * The test then checks the offset the panel stores and the size and colour of the bitmap the
 * result callback receives.
 */
package app.dev.watermark.screen.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.ws_view.DrawView;

import dev.com.camerafilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives Bitmap real pixels, so the getPixel check at the end reads the colour
 * that was actually drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewDrawFragmentTest {

    /**
     * Each event is dispatched and then followed by a draw onto an off-screen bitmap of the view's
     * own 400 by 600 size, so any work the view does while drawing runs after every touch. Down
     * time and event time are both 0, and no meta state is set.
     */
    private void touch(DrawView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        view.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void doneHandsOnTheDrawnPartAndItsPlaceOnThePicture() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The fragment is added into R.id.llFragment, so the plain root frame takes that id,
        // giving the transaction below a container it can find.
        root.setId(R.id.llFragment);
        activity.setContentView(root);
        NewDrawFragment panel = new NewDrawFragment();
        // A one-slot array lets the anonymous callback hand the bitmap out to the asserts. onError
        // leaves the slot null, so a failed Done surfaces as a null pointer at the width check.
        Bitmap[] drawn = new Bitmap[1];
        panel.setResultCallback(new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap data) {
                drawn[0] = data;
            }

            @Override
            public void onError(String error) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(R.id.llFragment, panel).commitNow();
        // commitNow attaches the fragment at once, and idling the main looper runs whatever its
        // view setup posted before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DrawView drawView = activity.findViewById(R.id.drawView);
        // Measuring and laying out by hand gives the view its size without a window pass. The
        // touch coordinates and the expected offsets depend on these 400 by 600 bounds.
        drawView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        drawView.layout(0, 0, 400, 600);
        activity.findViewById(R.id.vRed).performClick();
        // A red rectangle from (150, 250) to (250, 300); the picture is the square from y = 100.
        activity.findViewById(R.id.tvRect).performClick();
        touch(drawView, MotionEvent.ACTION_DOWN, 150, 250);
        touch(drawView, MotionEvent.ACTION_MOVE, 250, 300);
        touch(drawView, MotionEvent.ACTION_UP, 250, 300);
        activity.findViewById(R.id.tvDone).performClick();

        // Offsets are measured from the picture. x 150 stays 150 because the square starts at x 0,
        // and y 250 minus the picture's top of 100 gives 150. The tolerances allow a couple of
        // pixels at the shape's edge.
        assertTrue(Math.abs(panel.offsetX - 150) <= 2);
        assertTrue(Math.abs(panel.offsetY - 150) <= 2);
        assertTrue(Math.abs(drawn[0].getWidth() - 100) <= 4);
        // An exact red at the crop's centre shows that the rectangle's inside is painted in the
        // chosen colour, not only its outline.
        assertEquals(Color.RED, drawn[0].getPixel(drawn[0].getWidth() / 2, drawn[0].getHeight() / 2));
    }
}
