/*
 * Robolectric tests of the splash screen, covering three paths. An unpaid user is held on the
 * splash until a countdown tick gives up on an interstitial and shows the house cross-promotion
 * with its close button. Pausing and resuming without a stop must not break that wait. A user
 * whose prefs mark a purchase goes straight to MainActivity. The tests read and write the same
 * PrefsHelper the activity uses, so a flag put there before the activity is built decides which
 * path the splash takes.
 */
package app.dev.watermark.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.testing.TestServer;
import app.dev.watermark.util.PrefsHelper;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The same PrefsHelper instance the splash reads, so a flag written here before the activity
     * is built steers its path, as in purchaserGoesStraightHome.
     */
    private final PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Checks both that MainActivity is the next started activity and that the splash finished
     * itself. getNextStartedActivity removes the intent it returns, so each call needs a fresh
     * start to check.
     */
    private static void assertOpensHome(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** No interstitial fills: the next countdown tick shows the house cross-promotion. */
    @Test
    public void unpaidUserWaitsForTheAdThenGetsTheCrossPromotionAndItsCloseButton() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View close = splash.findViewById(R.id.btn_close);
        assertEquals(View.GONE, close.getVisibility());
        // Back during the wait is swallowed: the splash must not finish before the ad or the
        // promotion has had its turn.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Setup writes the first-run prefs: zero created watermarks, the reward flag on and the
        // first-install flag cleared.
        assertEquals(0, prefs.getInt("MAX_CREATE_WATERMARK", -1));
        assertTrue(prefs.getBoolean("EXTRA_EARN_REWARD", false));
        assertFalse(prefs.getBoolean("PRE_FIRST_INSTALL", true));

        // The promotion comes on a later countdown tick, so the test polls for the close button
        // instead of asserting right after setup.
        TestServer.await(() -> close.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.layout_progress).getVisibility());
        // The promotion replaces the progress layout and is the single child added to the native
        // ad container.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.native_ad_container_fb)).getChildCount());

        // Once the promotion shows, both back and the close button lead home. idleMainLooper runs
        // the work the click posts before the second check.
        splash.onBackPressed();
        assertOpensHome(splash);
        close.performClick();
        ShadowLooper.idleMainLooper();
        assertOpensHome(splash);
    }

    /** A dialog or multi-window pauses the splash without stopping it; on resume the wait goes on. */
    @Test
    public void pausedWithoutStopTheSplashStillReachesTheCrossPromotion() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pause then resume with no stop in between, as a dialog or multi-window would cause.
        controller.pause().resume();
        View close = controller.get().findViewById(R.id.btn_close);
        TestServer.await(() -> close.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void purchaserGoesStraightHome() {
        prefs.putBoolean("EXTRA_REMOVE_ALL_ADS", true);
        assertOpensHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
