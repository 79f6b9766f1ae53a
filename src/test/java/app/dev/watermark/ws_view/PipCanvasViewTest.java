/*
 * Checks that PipCanvasView stretches a filter bitmap to the background picture's size, and that
 * getCenterPoint hands out one array that the view keeps moving as the canvas matrix changes.
 */
package app.dev.watermark.ws_view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipCanvasViewTest {

    @Test
    public void filterIsStretchedToThePictureAndTheCentreFollowsTheCanvas() {
        PipCanvasView canvas = new PipCanvasView(RuntimeEnvironment.getApplication());
        canvas.setBgBitmap(Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888));
        canvas.setFilterBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        assertEquals(1200, canvas.getFilterBitmap().getWidth());
        assertEquals(900, canvas.getFilterBitmap().getHeight());

        float[] centre = canvas.getCenterPoint();
        Matrix fit = new Matrix();
        fit.setScale(0.5f, 0.5f);
        fit.postTranslate(20, 10);
        canvas.setCanvasMatrix(fit);
        assertSame(centre, canvas.getCenterPoint());
        // The 1200x900 picture's centre (600, 450), scaled by 0.5, is (300, 225), and the
        // translate by (20, 10) gives (320, 235).
        assertArrayEquals(new float[]{320, 235}, centre, 0.01f);
    }
}
