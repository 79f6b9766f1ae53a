/*
 * Tests the crop screen the way the logo editor uses it. The picture goes in through the static
 * AppContext.bitmap, and the screen is started with a calling activity so it can return a result.
 * When Done is pressed, the crop comes back in that same field. halves gives a 400x200 picture
 * whose colour shows which side a crop came from. drag pans the image view before done presses
 * Done and drains the looper. Each test resets AppContext.bitmap before starting, because an
 * earlier crop has replaced it.
 */
package app.dev.watermark.feature.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.dev.watermark.core.shared.state.AppContext;
import app.dev.watermark.screen.create.CreateActivity;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** 400x200: the left half red, the right half blue. */
    static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // The clip limits the second fill to x from 200 to 400, so every pixel left of x = 200
        // stays red.
        canvas.clipRect(200, 0, 400, 200);
        canvas.drawColor(Color.BLUE);
        return bitmap;
    }

    /** As the logo editor starts it: the picture in AppContext.bitmap, for a result, with a ratio. */
    private CropActivity startForResult(String ratio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        if (ratio != null) {
            intent.putExtra("ratio_of_crop", ratio);
        }
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent);
        // Set before setup so the activity already has a calling activity in onCreate, as it would
        // when started for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), CreateActivity.class));
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre and moves dx in ten equal steps, with an UP at the
        // end.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static void done(CropActivity activity) {
        activity.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoEditorCropReturnsTheCentreOfTheRatioInAppContext() {
        AppContext.bitmap = halves();
        CropActivity activity = startForResult("1.0:1.0");

        done(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap crop = AppContext.bitmap;
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(5, 100));
        assertEquals(Color.BLUE, crop.getPixel(195, 100));
    }

    @Test
    public void theFrameCutsWhereThePictureWasMovedAndNeverPastItsEdge() {
        AppContext.bitmap = halves();
        CropActivity activity = startForResult("1:1");
        View image = activity.findViewById(R.id.image_view_crop);

        // Dragging the picture 2000 px left would push the frame past the right edge; the crop
        // stops at x = 200 to 400, so its first column is blue.
        drag(image, -2000);
        done(activity);
        Bitmap crop = AppContext.bitmap;
        assertEquals(200, crop.getWidth());
        assertEquals(Color.BLUE, crop.getPixel(0, 100));

        AppContext.bitmap = halves();
        activity = startForResult("1:1");
        // The opposite drag clamps the frame to x = 0 to 200, so even its last column, 199, is
        // red.
        drag(activity.findViewById(R.id.image_view_crop), 2000);
        done(activity);
        assertEquals(Color.RED, AppContext.bitmap.getPixel(199, 100));
    }

    @Test
    public void withoutARatioTheFrameTakesThePicturesOwnAndCancelLeavesItAlone() {
        Bitmap picture = halves();
        AppContext.bitmap = picture;
        // With no ratio extra, the frame matches the picture, so all 400x200 comes back.
        CropActivity activity = startForResult(null);
        done(activity);
        assertEquals(400, AppContext.bitmap.getWidth());
        assertEquals(200, AppContext.bitmap.getHeight());

        AppContext.bitmap = picture;
        activity = startForResult("1:1");
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(picture, AppContext.bitmap);
    }
}
