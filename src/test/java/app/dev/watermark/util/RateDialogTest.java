/*
 * Drives RateDialog twice on the same activity. Three stars should start nothing and leave
 * RATE_GOOD_EXCELLENT unset. Four stars should set that preference and open the store page for the
 * app's own package.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RatingBar;

import dev.com.camerafilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Shows the dialog, sets the stars, presses the positive button, runs posted work and returns
     * the next started intent, or null if nothing was started. getNextStartedActivity removes the
     * intent it returns, so the second call sees only intents started after the first.
     */
    private Intent rate(Activity activity, int stars) {
        RateDialog.show(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void goodOrExcellentRatingStopsTheAskingAndOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Three stars counts as below good: nothing opens and the flag stays false.
        assertNull(rate(activity, 3));
        assertFalse(PrefsHelper.getInstance(activity).getBoolean("RATE_GOOD_EXCELLENT", false));

        Intent store = rate(activity, 4);
        assertTrue(PrefsHelper.getInstance(activity).getBoolean("RATE_GOOD_EXCELLENT", false));
        assertEquals("https://play.google.com/store/apps/details?id=dev.com.camerafilter", store.getDataString());
    }
}
