/*
 * Checks that CongratActivity picks its status text from how it was started and that both of its
 * exits leave the screen. The first launch has no extras and should show the saved message; the
 * back image should then finish the activity. The second launch adds EXTRA_SET_WALLPAPER and
 * should show the wallpaper message; the home layout should then start MainActivity with CLEAR_TOP
 * and finish.
 */
package app.dev.watermark.screen.widgets.congrat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class CongratActivityTest {

    /**
     * setup() runs the lifecycle through resume, so the layout is inflated and findViewById works
     * before the test reads or clicks anything.
     */
    private static CongratActivity start(Intent intent) {
        return Robolectric.buildActivity(CongratActivity.class, intent).setup().get();
    }

    @Test
    public void tellsWhatWasDoneThenGoesBackOrHome() {
        Intent afterSave = new Intent(RuntimeEnvironment.getApplication(), CongratActivity.class);
        CongratActivity saved = start(afterSave);
        assertEquals(saved.getString(R.string.congrat_saved), ((TextView) saved.findViewById(R.id.txt_status)).getText().toString());
        saved.findViewById(R.id.img_back).performClick();
        assertTrue(saved.isFinishing());

        // The extra goes on a copy of the first intent, so the saved-case launch above stays
        // without it.
        CongratActivity wallpaper = start(new Intent(afterSave).putExtra("EXTRA_SET_WALLPAPER", true));
        assertEquals(wallpaper.getString(R.string.congrat_wallpaper_set),
                ((TextView) wallpaper.findViewById(R.id.txt_status)).getText().toString());
        wallpaper.findViewById(R.id.layout_home).performClick();
        Intent home = shadowOf(wallpaper).getNextStartedActivity();
        assertEquals("app.dev.watermark.feature.main.MainActivity", home.getComponent().getClassName());
        // Masking the flags tests only CLEAR_TOP, so any other flags the activity adds do not
        // affect the check.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(wallpaper.isFinishing());
    }
}
