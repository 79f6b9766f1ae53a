/*
 * Checks that each cross-promotion entry opens its own app's store page. It covers the list on
 * CrossNewActivity and the pages AdsCrossAdapter builds for a ViewPager. store drains the looper
 * and returns the data URI of the next started activity, so it must follow a click that starts
 * one.
 */
package app.dev.watermark.feature.crossnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.dev.watermark.feature.cross.AdsCrossAdapter;
import app.dev.watermark.util.AdConfig;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class CrossNewActivityTest {

    private static String store(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void eachRowOpensItsOwnAppsStorePageAndBackCloses() {
        CrossNewActivity activity = Robolectric.buildActivity(CrossNewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_cross);
        // Measuring and laying out with fixed bounds makes the RecyclerView bind rows, so
        // findViewHolderForAdapterPosition(1) finds one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(AdConfig.getCrossAds().size(), list.getAdapter().getItemCount());

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(AdConfig.getCrossAds().get(1).getAppName(), ((TextView) row.findViewById(R.id.titleName)).getText().toString());
        assertEquals("INSTALL", ((TextView) row.findViewById(R.id.btn_install)).getText().toString());
        row.findViewById(R.id.btn_install).performClick();
        // The store URI must end with the package of the row's own entry, index 1, not just any
        // entry.
        assertTrue(store(activity).endsWith("id=" + AdConfig.getCrossAds().get(1).getPackageName()));

        activity.findViewById(R.id.img_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** The pager builds the next page too: a tap on the first page still opens the first app. */
    @Test
    public void aPagerPageOpensItsOwnAppNotTheLastOneBuilt() {
        // A plain Activity hosts the pager, so the adapter is tested without CrossNewActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new AdsCrossAdapter(AdConfig.getCrossAds(), activity));
        pager.measure(0, 0);
        pager.layout(0, 0, 1080, 400);
        // With two pages built, a listener that captured the last page built would open the second
        // app.
        assertEquals(2, pager.getChildCount());

        String firstName = AdConfig.getCrossAds().get(0).getAppName();
        // The first app's page is found by its title rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.titleName)).getText().toString().equals(firstName)) {
                page.findViewById(R.id.btn_install).performClick();
            }
        }
        assertTrue(store(activity).endsWith("id=" + AdConfig.getCrossAds().get(0).getPackageName()));
    }
}
