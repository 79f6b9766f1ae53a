/*
 * Drives the premium purchase screen: open() starts the activity and drains the main looper, then
 * the tests click views and read the purchase-flow log and the preference flags. The first test
 * checks the default plan, switching to the other plan, launching each purchase without any flag
 * being set, and closing. The second test records an owned purchase before the screen opens, so
 * the restore done at start-up sets only that product's flag and disables its option.
 */
package app.dev.watermark.feature.purchased;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.dev.watermark.util.PrefsHelper;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class PurchasedActivityTest {
    /**
     * The same application context that PrefsHelper is given in flag(), so the assertions read the
     * preferences the activity writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private PurchasedActivity open() {
        PurchasedActivity activity = Robolectric.buildActivity(PurchasedActivity.class).setup().get();
        // Draining the looper lets start-up work posted to the main thread run before the test
        // inspects the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks go through ButterKnife's debouncer, which takes a looper turn to accept the next. */
    private static void click(PurchasedActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The product the last purchase flow was launched for, as the billing stand-in logs it. */
    private static String launched() {
        List<ShadowLog.LogItem> flows = ShadowLog.getLogsForTag("BillingClient");
        // Takes the newest entry, so after two launches it names the second one; with no entry
        // logged, get(-1) throws.
        return flows.get(flows.size() - 1).msg.replace("launchBillingFlow ", "");
    }

    private boolean flag(String key) {
        return PrefsHelper.getInstance(context).getBoolean(key, false);
    }

    @Test
    public void unpaidUserSeesBothOptionsAndBuyingEndsUnpaid() {
        PurchasedActivity activity = open();
        assertTrue(activity.btnBuyNow.getText().toString().startsWith(context.getString(R.string.get_pro)));
        click(activity, R.id.btn_buy_now);
        // With no plan touched, the default selection launches the upgrade product.
        assertEquals("key_upgrade_vip_version", launched());

        click(activity, R.id.layout_normal_border);
        assertTrue(activity.radioIapNormal.isChecked());
        assertFalse(activity.radioIapVip.isChecked());
        assertTrue(activity.btnBuyNow.getText().toString().startsWith(context.getString(R.string.remove_ad)));

        click(activity, R.id.btn_buy_now);
        assertEquals("key_remove_ads", launched());
        // Launching a flow sets neither flag; only a purchase found at start-up does, as the next
        // test shows.
        assertFalse(flag("EXTRA_UPGRADE_VIP_VERSION"));
        assertFalse(flag("EXTRA_REMOVE_ALL_ADS"));

        click(activity, R.id.img_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreSetsOnlyTheOwnedFlagAndDimsItsOption() {
        // Has to run before open(), because the restore happens while the activity starts.
        BillingClient.recordPurchaseForTest(context, "inapp", "key_remove_ads");
        PurchasedActivity activity = open();
        assertTrue(flag("EXTRA_REMOVE_ALL_ADS"));
        assertFalse(flag("EXTRA_UPGRADE_VIP_VERSION"));
        assertFalse(activity.radioIapNormal.isEnabled());
        // A dimmed option has alpha 0.6; the 0.01 tolerance absorbs float rounding.
        assertEquals(0.6f, activity.layoutNormal.getAlpha(), 0.01f);
        assertTrue(activity.radioIapVip.isEnabled());
    }
}
