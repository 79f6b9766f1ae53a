/*
 * Tests the app's own cross-promotion views against the lists in AdConfig and AppSuggestions. The
 * house ad should show one listed app, and its install button should open that app's store page.
 * The banner and menu views should load an icon over the network. AdConfig.isAppInstalled should
 * follow what the package manager reports.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.model.cross.AppInfo;
import app.dev.watermark.testing.TestServer;

import dev.com.camerafilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

    @Test
    public void houseAdShowsOneListedAppAndInstallOpensItsStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Which listed app the ad shows is not fixed, so the test reads the name it displays and
        // then finds that entry in the list.
        View ad = CrossAdViewFactory.createCrossAdView(activity, AdConfig.getCrossAds());
        String shown = ((TextView) ad.findViewById(R.id.txt_name_app)).getText().toString();
        ad.findViewById(R.id.btn_install).performClick();

        AppInfo app = null;
        // The last entry with a matching name wins. If none matches, app stays null and the
        // assertion below fails with an exception.
        for (AppInfo each : AdConfig.getCrossAds()) {
            if (each.getAppName().equals(shown)) {
                app = each;
            }
        }
        // The install click starts an intent whose data is the store link built from the shown
        // app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerAndMenuShowTheSuggestedAppsIcon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The icons load on other threads and reach the views through the main looper, so they are
        // still empty right after the views are built.
        ImageView banner = CrossAdViewFactory.createCrossAdView(activity, AppSuggestions.createAppList())
                .findViewById(R.id.img_icon_app);
        ImageView menu = CrossAdMenuViewFactory.createCrossAdMenuView(activity, AppSuggestions.createAppList())
                .findViewById(R.id.img_icon_app);

        // await gives up after about 10 seconds without failing, so the two checks below are what
        // report a missing icon.
        TestServer.await(() -> banner.getDrawable() != null && menu.getDrawable() != null);

        assertNotNull(banner.getDrawable());
        assertNotNull(menu.getDrawable());
    }

    @Test
    public void promotedAppCountsAsInstalledOnlyWhenItIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's package manager starts without this package installed, so the first check
        // expects false.
        assertFalse(AdConfig.isAppInstalled(activity, "dev.com.qrcodefastest"));

        PackageInfo info = new PackageInfo();
        info.packageName = "dev.com.qrcodefastest";
        // Registering the package through the shadow package manager is what changes the answer to
        // true.
        shadowOf(activity.getPackageManager()).installPackage(info);

        assertTrue(AdConfig.isAppInstalled(activity, "dev.com.qrcodefastest"));
    }
}
