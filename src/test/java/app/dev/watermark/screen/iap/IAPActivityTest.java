/*
 * Opens the purchase screen with or without the video-limit flag and checks how it first looks. It
 * then checks that buy clicks with no completed payment leave the user unpaid, that cancel
 * finishes with RESULT_CANCELED, and that a purchase recorded before launch marks the owned plan.
 * Each launch and each click idles the main looper, so work the screen posts has run before the
 * asserts.
 */
package app.dev.watermark.screen.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class IAPActivityTest {

    /**
     * The boolean under KEY_LIMIT_VIDEO decides whether txtLimit shows. setup takes the activity
     * from create through resume before the looper is idled.
     */
    private static IAPActivity open(boolean limitVideo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAPActivity.class)
                .putExtra("KEY_LIMIT_VIDEO", limitVideo);
        IAPActivity activity = Robolectric.buildActivity(IAPActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unpaidPurchaseLeavesTheUserUnpaidAndCancelReturns() {
        IAPActivity activity = open(true);
        // With no purchase recorded and the flag set, the limit notice shows, the lifetime
        // progress bar is gone, and the lifetime check mark is invisible but keeps its space.
        assertEquals(View.VISIBLE, activity.txtLimit.getVisibility());
        assertEquals(View.GONE, activity.progressBarLifetime.getVisibility());
        assertEquals(View.INVISIBLE, activity.imgLifeTime.getVisibility());

        click(activity, R.id.layout_buy_now);
        click(activity, R.id.layout_buy_now_monthly);
        assertFalse(activity.isFinishing());
        // Both buy buttons were clicked, yet with nothing recorded PurchaseChecker still reports
        // no purchase, and the screen stays open.
        assertFalse(PurchaseChecker.getInstance().hasPurchased(activity));

        click(activity, R.id.img_cancel);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void ownedPlanIsCheckedAndTheVideoLimitOnlyShownWhenAsked() {
        // The monthly subscription is recorded before the activity opens, so it is already present
        // at launch.
        BillingClient.recordPurchaseForTest(RuntimeEnvironment.getApplication(), "subs", "key_buy_monthly_plan");
        IAPActivity activity = open(false);

        assertEquals(View.GONE, activity.txtLimit.getVisibility());
        assertEquals(View.VISIBLE, activity.imgMonthlyPlan.getVisibility());
        // Lifetime stays unmarked because only the monthly subscription was recorded.
        assertEquals(View.INVISIBLE, activity.imgLifeTime.getVisibility());
    }
}
