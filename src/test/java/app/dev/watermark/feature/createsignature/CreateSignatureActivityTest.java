/*
 * Drives the signature screen with real drawing, so strokes leave pixels that can be read back and
 * compared. start builds the screen and finds the pad. click, swipe and pickColour feed it input,
 * then drain the main looper so posted work has run before any assertion. save presses Save,
 * follows the started intent to the saved-signature screen and decodes the file that intent names.
 * The tests share the controller, activity and pad fields, so start must run before any helper in
 * each test.
 */
package app.dev.watermark.feature.createsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.dev.watermark.feature.createsignature.customsignature.views.SignaturePad;
import app.dev.watermark.util.PrefsHelper;
import dev.com.camerafilter.R;

/**
 * Native graphics mode makes Canvas drawing real; without it the getPixel assertions below would
 * not see the strokes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateSignatureActivityTest {
    private ActivityController<CreateSignatureActivity> controller;
    private CreateSignatureActivity activity;
    private SignaturePad pad;

    @Before
    public void setUp() {
        // Granted in setUp so the permission is already in place when the activity is created;
        // save expects the file under shared Pictures storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** As the home screen opens it: startActivityForResult(intent, 2020). */
    private void start() {
        // setup() runs create, start and resume, so the screen is visible and laid out before the
        // test touches it.
        controller = Robolectric.buildActivity(CreateSignatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSignatureActivity.class)).setup();
        activity = controller.get();
        // Drains work the screen posted while starting, so the pad has its final size before it is
        // looked up and drawn on.
        shadowOf(Looper.getMainLooper()).idle();
        pad = activity.findViewById(R.id.signature);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets anything the click posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one DOWN, ten MOVE steps 20 ms apart and an UP at 220 ms, all at height y, so the pad
     * sees a timed horizontal stroke. For example, swipe(20, 200, 100) passes x = 38, 56 … 200, so
     * (110, 100) lies on the stroke and (110, 150) lies 50 px below it.
     */
    private void swipe(float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i sits i tenths of the way along; with fromX 20 and toX 200, step 5 gives 20 +
            // 180 * 5 / 10 = 110.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Picks a colour in the colour picker the tapped option opened, with its Select button. */
    private void pickColour(int color) {
        // The picker the option opened is fetched from the support fragment manager; if no picker
        // was shown, this is null and the next line throws.
        ColorPickerDialog picker = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        // Sets the dialog's pending colour as if the user had chosen it; the positive button then
        // commits it to the screen.
        picker.onColorChanged(color);
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves, and returns the file the saved-signature screen was opened with. */
    private Bitmap save() {
        click(R.id.layout_save);
        // getNextStartedActivity removes the intent from the queue, so a second save in the same
        // test reads its own intent, not the first one's.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedSignatureActivity.class.getName(), opened.getComponent().getClassName());
        String path = opened.getStringExtra("path");
        // The path doubles as the failure message, so a wrong location is printed.
        assertTrue(path, path.contains("/Pictures/SignaturePad/"));
        // The saved screen is built from the same intent, to check that it shows the picture it
        // was given.
        SavedSignatureActivity saved = Robolectric.buildActivity(SavedSignatureActivity.class, opened).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.img_saved_signature)).getDrawable()).getBitmap();
        // The image shown is as wide as the pad, so the whole pad area is saved, not just the area
        // around the strokes.
        assertEquals(pad.getWidth(), shown.getWidth());
        // Decoding from disk means callers test what was written to the file, not the pad's bitmap
        // in memory.
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void drawsInThePenColourClearsAndReturnsOkOnBack() {
        start();
        click(R.id.layout_pen_color);
        pickColour(Color.RED);
        swipe(20, 200, 100);
        Bitmap drawn = pad.getSignatureBitmap();
        // The pixel on the stroke must be exactly the picked red; 50 px below it, nothing has been
        // drawn.
        assertEquals(Color.RED, drawn.getPixel(110, 100));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(110, 150));

        click(R.id.layout_clear);
        assertEquals(Color.TRANSPARENT, pad.getSignatureBitmap().getPixel(110, 100));

        // Back must finish with RESULT_OK, which the home screen's 2020 result handler receives.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void penSizePanelShowsStoredValuesKeepsChangesAndResetsToTheDefault() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putInt("value_seekbar_min", 5);
        prefs.putInt("value_seekbar_max", 12);
        prefs.putFloat("value_seekbar_velocity", 0.5f);
        start();
        View panel = activity.findViewById(R.id.layout_pen_size);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.layout_pen_size_opt);
        assertEquals(View.VISIBLE, panel.getVisibility());
        SeekBar min = activity.findViewById(R.id.seekbar_min);
        SeekBar max = activity.findViewById(R.id.seekbar_max);
        SeekBar velocity = activity.findViewById(R.id.seekbar_velocity);
        assertEquals(5, min.getProgress());
        assertEquals(12, max.getProgress());
        assertEquals(5, velocity.getProgress());
        assertEquals("5", ((TextView) activity.findViewById(R.id.txt_value_min)).getText().toString());

        max.setProgress(15);
        assertEquals("15", ((TextView) activity.findViewById(R.id.txt_value_max)).getText().toString());
        // Pausing and stopping is what writes the seek bar values to prefs; the screen is resumed
        // afterwards so the following clicks reach a live activity.
        controller.pause().stop();
        assertEquals(15, prefs.getInt("value_seekbar_max", 0));
        assertEquals(5, prefs.getInt("value_seekbar_min", 0));
        // Floats are compared with a 0.001 tolerance, as 0.5 and 0.9 come back through float
        // arithmetic.
        assertEquals(0.5f, prefs.getFloat("value_seekbar_velocity", 0), 0.001f);
        controller.start().resume();

        // The default button resets only the seek bars; the new values reach prefs at the next
        // stop, as checked below.
        click(R.id.layout_pen_size_df);
        assertEquals(3, min.getProgress());
        assertEquals(7, max.getProgress());
        assertEquals(9, velocity.getProgress());
        controller.pause().stop();
        assertEquals(3, prefs.getInt("value_seekbar_min", 0));
        assertEquals(7, prefs.getInt("value_seekbar_max", 0));
        assertEquals(0.9f, prefs.getFloat("value_seekbar_velocity", 0), 0.001f);
        controller.start().resume();

        click(R.id.img_close);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void savedFileIsTransparentOrCarriesTheBackgroundColourOrThePicture() {
        start();
        click(R.id.layout_transparent);
        swipe(20, 200, 100);
        Bitmap transparent = save();
        // The stroke is drawn in the default pen colour, black, because the pen colour was never
        // changed in this test.
        assertEquals(Color.BLACK, transparent.getPixel(110, 100));
        // Only the alpha is checked off the stroke; a fully transparent pixel's colour channels
        // are not asserted.
        assertEquals(0, Color.alpha(transparent.getPixel(110, 150)));

        click(R.id.layout_color);
        pickColour(Color.YELLOW);
        // The yellow choice shows img_select_color, the screen's mark for a colour background.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_select_color).getVisibility());
        swipe(20, 200, 100);
        Bitmap coloured = save();
        assertEquals(Color.BLACK, coloured.getPixel(110, 100));
        // Off the stroke, the saved file now has the yellow background instead of transparency.
        assertEquals(Color.YELLOW, coloured.getPixel(110, 150));

        // Robolectric's MediaStore.Images.Media.getBitmap answers a blank 100x100 bitmap whatever
        // the file, so only the replacement of the strokes by the picture shows here.
        click(R.id.layout_gallery);
        // peek leaves the request in the queue; receiveResult below routes the answer back through
        // the same intent.
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The file URI points into the cache directory and nothing is written there, because the
        // picture decoded from it is blank anyway.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png"))));
        // Zero is a fully transparent pixel, so the black stroke at (110, 100) was replaced by the
        // picture.
        assertEquals(0, save().getPixel(110, 100));
    }
}
