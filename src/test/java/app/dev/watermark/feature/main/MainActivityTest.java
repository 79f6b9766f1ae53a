/*
 * Checks the home screen's routing: every button, drawer entry and returned result must start the
 * right screen or intent with the right request code. open builds a fresh MainActivity and drains
 * the looper. Tests that need permissions call grant before open, since without them a click only
 * asks for permission. next and nextForResult read the shadow's queue of started intents.
 * nextForResult also clears the queue, so a later next() sees only what follows. Flags and
 * counters live in prefs through PrefsHelper, so values written in a test are read by the screen
 * opened after.
 */
package app.dev.watermark.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.dev.watermark.Constants;
import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.feature.create.CreateActivity;
import app.dev.watermark.feature.created.CreatedActivity;
import app.dev.watermark.feature.createsignature.CreateSignatureActivity;
import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.feature.crossnew.CrossNewActivity;
import app.dev.watermark.feature.gallery.matise.MatisseActivity;
import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.feature.saved.SavedActivity;
import app.dev.watermark.feature.template.TemplateActivity;
import app.dev.watermark.testing.TestFileProvider;
import app.dev.watermark.util.ImageUtils;
import app.dev.watermark.util.PrefsHelper;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = PrefsHelper.getInstance(app);
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        TestFileProvider.forgetRoots();
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        home = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private void grant() {
        // Grants at the application level, so checks made by the activity pass and no permission
        // request is shown.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openGranted() {
        grant();
        open(new Intent(app, MainActivity.class));
    }

    /** Clicks go through ButterKnife's debouncer, which takes a looper turn to accept the next. */
    private void click(int id) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The drawer slides only as it is drawn: draws frames while the clock runs. */
    private void slide() {
        // Twenty 50 ms steps advance the clock by one second in total, drawing a frame after each
        // step so the drawer animation moves.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing the decor view into a 1x1 bitmap is enough to run one frame of the slide.
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    private ShadowActivity.IntentForResult nextForResult(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // A started-for-result intent is also queued as an ordinary started intent, so clearing
        // stops a later next() from returning it again.
        shadowOf(home).clearNextStartedActivities();
        return started;
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        openGranted();
        click(R.id.btnTemplate);
        assertOpens(TemplateActivity.class, next());
        click(R.id.layout_cteate_watermark);
        assertOpens(CreateActivity.class, next());
        click(R.id.layout_your_creation);
        assertOpens(CreatedActivity.class, next());
        click(R.id.layout_vip_iap);
        assertOpens(PurchasedActivity.class, next());
        click(R.id.img_ads_cross);
        assertOpens(CrossNewActivity.class, next());
        click(R.id.layout_create_signature);
        // The signature screen is the one entry started for a result, with request 2020.
        assertOpens(CreateSignatureActivity.class, nextForResult(2020).intent);
    }

    @Test
    public void anEntryWaitsForItsPermissionsAndADenialOpensNothing() {
        // No permissions are granted, so the camera button must ask for them first.
        open(new Intent(app, MainActivity.class));
        click(R.id.btnCamera);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Clearing first means the null below shows that the denial started nothing new.
        shadowOf(home).clearNextStartedActivities();
        // -1 is PERMISSION_DENIED, sent for each of the three permissions asked.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        assertNull(next());

        click(R.id.btnLibrary);
        asked = shadowOf(home).getLastRequestedPermission();
        // 0 is PERMISSION_GRANTED; once the library's two permissions are granted, the picker
        // opens with request 111.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertOpens(MatisseActivity.class, nextForResult(111).intent);
    }

    @Test
    public void cameraAndGalleryHandTheirPictureToTheCropScreen() throws Exception {
        openGranted();
        click(R.id.btnCamera);
        ShadowActivity.IntentForResult camera = nextForResult(2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 40x30 JPEG as the photo the camera would have saved; its 40 px width is checked
        // after the result arrives.
        try (FileOutputStream out = new FileOutputStream(ImageUtils.createImageFile("takePhoto.jpg", home, "", ""))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the picture handed to the crop screen comes from the file
        // written above.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertOpens(CropActivity.class, next());
        assertEquals(40, BitmapHolder.image.getWidth());

        click(R.id.btnLibrary);
        ShadowActivity.IntentForResult picker = nextForResult(111);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Arrays.asList("/dcim/a.jpg", "/dcim/b.jpg"))));
        Intent crop = next();
        assertOpens(CropActivity.class, crop);
        // Of the two picked paths, only the first goes to the crop screen, along with openDefault
        // 34.
        assertEquals("/dcim/a.jpg", crop.getStringExtra("path"));
        assertEquals(34, crop.getIntExtra("openDefault", 0));

        // Request 24 is what the picker's camera tile returns; home answers it by starting image
        // capture with request 2.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("request", 24));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextForResult(2).intent.getAction());
    }

    @Test
    public void drawerEntriesRunTheirActionAndCloseTheDrawer() {
        openGranted();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // An entry that names a screen is matched by class name, and the others by intent action;
        // the order follows entries below.
        String[] expected = {Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_VIEW, SavedActivity.class.getName(),
                Intent.ACTION_VIEW, Intent.ACTION_CHOOSER};
        int[] entries = {R.id.btn_share, R.id.btn_update, R.id.btn_rate, R.id.btn_saved, R.id.btn_policy, R.id.btn_our_app};
        for (int i = 0; i < entries.length; i++) {
            // Each entry opens the drawer, lets it slide open, clicks, then lets it slide shut
            // before the started intent is checked.
            click(R.id.btnMenu);
            slide();
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            click(entries[i]);
            slide();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent started = next();
            assertEquals(expected[i], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
            if (entries[i] == R.id.btn_update) {
                // Update opens the store page of the app's own package.
                assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), started.getDataString());
            } else if (entries[i] == R.id.btn_our_app) {
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                // Our-apps wraps a mail intent in a chooser, addressed to every entry of
                // Constants.DEVELOPER_EMAILS in order.
                assertEquals(Arrays.asList(Constants.DEVELOPER_EMAILS), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
            }
        }
    }

    @Test
    public void unfilledBannerLeavesTheCrossPromotionPagerAndVipHidesTheAdsAndUpsell() {
        // Without VIP, the banner is hidden and the three-page cross-promotion pager stays
        // visible.
        open(new Intent(app, MainActivity.class));
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());

        // The flag is written before the screen is rebuilt, so the new activity reads VIP at
        // startup and hides the ads, the upsell and the cross-promotion icon.
        prefs.putBoolean("EXTRA_UPGRADE_VIP_VERSION", true);
        open(new Intent(app, MainActivity.class));
        assertEquals(View.GONE, home.findViewById(R.id.layout_ads).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_vip_iap).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.img_ads_cross).getVisibility());
    }

    /** Every second prompt asks for a rating until one is good, then every second shares the app. */
    @Test
    public void rateOrShareCountersAlternate() {
        grant();
        // Opening with the rate-share extra counts one prompt: the counter becomes 1 and no dialog
        // is shown.
        open(new Intent(app, MainActivity.class).putExtra("KEY_RATE_SHARE_TO_MAIN", "VALUE_RATE_SHARE_TO_MAIN"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, prefs.getInt("KEY_MAX_COUNT_RATE", -1));
        // Pausing and resuming alone must not count another prompt.
        controller.pause().resume();
        assertEquals(1, prefs.getInt("KEY_MAX_COUNT_RATE", -1));

        click(R.id.layout_create_signature);
        Intent signature = nextForResult(2020).intent;
        // The signature screen's OK result is the second prompt, so the rating dialog shows and
        // the counter goes back to 0.
        shadowOf(home).receiveResult(signature, Activity.RESULT_OK, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, prefs.getInt("KEY_MAX_COUNT_RATE", -1));

        // With a good rating stored, prompts switch to sharing: the first starts nothing and the
        // second opens the share chooser and resets its counter.
        prefs.putBoolean("RATE_GOOD_EXCELLENT", true);
        shadowOf(home).receiveResult(signature, Activity.RESULT_OK, null);
        assertNull(next());
        shadowOf(home).receiveResult(signature, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        assertEquals(0, prefs.getInt("KEY_MAX_SHARE_FRIENDS", -1));
        assertEquals(0, prefs.getInt("KEY_MAX_COUNT_RATE", -1));
    }
}
