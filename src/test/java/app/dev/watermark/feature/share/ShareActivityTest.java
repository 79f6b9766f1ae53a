/*
 * Exercises the screen shown after a picture is saved. setUp writes a small blue JPEG into
 * DCIM/Camera; open() starts the activity with that path, either as the editor does or as the
 * saved list does. click() performs a click, drains the main looper and returns the next started
 * intent, or null when nothing started. Setting the wallpaper answers from a background task, so
 * afterWallpaper polls for the next screen and untilToasts waits for toasts. The nested Wallpaper
 * shadow either records the bitmap or throws a preset IOException, and setUp resets both.
 */
package app.dev.watermark.feature.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.feature.saved.SavedActivity;
import app.dev.watermark.screen.widgets.congrat.CongratActivity;
import app.dev.watermark.testing.TestServer;
import app.dev.watermark.util.PrefsHelper;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShareActivityTest.Wallpaper.class)
public class ShareActivityTest {
    /** Robolectric 4.18.1's own wallpaper shadow needs a class of SDK 36; this one keeps the picture. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * The bitmap from the last successful set, or null; static because Robolectric creates the
         * shadow instance itself, so the tests reach it through the class.
         */
        static Bitmap set;
        /**
         * When non-null, every set throws it, which drives the error path.
         */
        static IOException failure;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            if (failure != null) {
                throw failure;
            }
            set = bitmap;
            // A nonzero id, as a successful set returns.
            return 1;
        }
    }

    private File saved;
    private ActivityController<ShareActivity> controller;
    private ShareActivity activity;

    @Before
    public void setUp() throws Exception {
        // Statics outlive a test, so values left by the previous test are cleared here.
        Wallpaper.set = null;
        Wallpaper.failure = null;
        // the SDK's own start-up requests stay on this machine: none runs
        FacebookSdk.setExecutor(command -> { });
        // one external storage, as on a device (Robolectric keeps its public folders elsewhere)
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // With the parent of DCIM as the storage root, the screen shows the path relative to it,
        // as "/DCIM/Camera/..." in the first test.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        // FileProvider keeps its roots in a static, and each test has its own storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private; clearing it drops the roots cached under an earlier test's storage,
        // so URIs resolve against this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File folder = new File(dcim, "Camera");
        folder.mkdirs();
        saved = new File(folder, "APPONLY_WATERMARKPHOTO_1.JPEG");
        // 60 by 40 pixels; the wallpaper test later checks width 60 to prove this picture was the
        // one set.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** As the signature editor opens it after saving (requestShareFrom 33), or the saved list (none). */
    private void open(boolean fromEditor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("EXTRA_SAVED", saved.getPath());
        if (fromEditor) {
            // Only the editor's entry carries requestShareFrom, and only the saved list's entry
            // carries the rate extra; the artwork and back tests rely on this split.
            intent.putExtra("requestShareFrom", 33);
        } else {
            intent.putExtra("KEY_RATE_SAVED_TO_SHARE", "VALUE_RATE_SAVED_TO_SHARE");
        }
        controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        activity = controller.get();
        // Lets work that start-up posts to the main thread run before the views are read.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        idle();
        // A null result is how the tests prove a click was ignored.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen, once the wallpaper's background task has handed over (unless already). */
    private Intent afterWallpaper(Intent started) throws InterruptedException {
        // 200 rounds of 10 ms give the background task about two seconds; when the click already
        // started a screen, the loop never runs, and it returns null if nothing starts in time.
        for (int i = 0; started == null && i < 200; i++) {
            Thread.sleep(10);
            // The task's result is posted back to the main thread, so the looper must be drained
            // for the next screen to start.
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    private static Uri stream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void theSavedPictureIsShownWithItsPathAndZoomedUntilBack() {
        open(true);
        assertEquals("Saved to: /DCIM/Camera/APPONLY_WATERMARKPHOTO_1.JPEG",
                ((TextView) activity.findViewById(R.id.tvPath)).getText().toString());
        // The extra share row stays hidden for this entry.
        assertEquals(View.GONE, activity.findViewById(R.id.ln_save_share_twitter).getVisibility());

        click(R.id.img_share);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imvPreview).getVisibility());
        // Back first hides the zoomed preview instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imvPreview).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachTargetGetsThePictureThroughTheFileProvider() {
        open(true);
        Intent others = click(R.id.layout_others);
        assertEquals(Intent.ACTION_SEND, others.getAction());
        // The picture goes out as a content URI of the app's FileProvider, and the read-grant flag
        // lets the receiving app open it.
        assertEquals("dev.com.camerafilter.provider", stream(others).getAuthority());
        assertTrue((others.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // This target's click starts a chooser whose real intent sits in EXTRA_INTENT, naming the
        // package and carrying the same URI as the plain share.
        Intent instagram = click(R.id.layout_instagram).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(stream(others), stream(instagram));

        // This button starts an email chooser that wraps the same picture URI.
        Intent email = click(R.id.layout_facebook);
        assertEquals("Send Email via:", email.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(stream(others), stream((Intent) email.getParcelableExtra(Intent.EXTRA_INTENT)));

        Intent messenger = click(R.id.layout_messenger);
        // This target is reached through a data string that names its package.
        assertTrue(messenger.getDataString().contains("com.facebook.orca"));

        click(R.id.layout_whatsapp);
        // With the package absent, only a toast appears; after the shadow package manager installs
        // it, the next click starts the wrapped share.
        assertEquals(activity.getString(R.string.whatsapp_not_install), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        Intent shared = click(R.id.layout_whatsapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", shared.getPackage());
    }

    @Test
    public void rateOpensTheRateDialogAndTheGiftThePremiumScreen() {
        open(true);
        click(R.id.img_rate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The gift opens the purchase screen.
        assertEquals(PurchasedActivity.class.getName(), click(R.id.img_gift).getComponent().getClassName());
    }

    @Test
    public void thePreviewDialogSharesClosesAndSetsTheWallpaper() throws Exception {
        open(true);
        click(R.id.img_preview);
        Dialog preview = ShadowDialog.getLatestDialog();
        // The dialog's share both starts the send intent and dismisses the dialog.
        preview.findViewById(R.id.img_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(preview.isShowing());

        click(R.id.img_preview);
        preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.img_close).performClick();
        assertFalse(preview.isShowing());

        click(R.id.img_preview);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_wallpaper).performClick();
        // The wallpaper click is made on the dialog, not through click(), so polling starts from
        // null.
        Intent congrat = afterWallpaper(null);
        assertEquals(CongratActivity.class.getName(), congrat.getComponent().getClassName());
        // The default is true, so a missing extra fails; from the dialog the extra is false and
        // the counter stays 0.
        assertFalse(congrat.getBooleanExtra("EXTRA_SET_WALLPAPER", true));
        // Width 60 shows the saved picture itself reached setBitmap.
        assertEquals(60, Wallpaper.set.getWidth());
        assertEquals(0, PrefsHelper.getInstance(activity).getInt("KEY_CLICK_SET_WALLPAPER", 0));
    }

    @Test
    public void setAsWallpaperCountsAndOpensCongratWhileNoInterstitialIsReady() throws Exception {
        open(true);
        // This button sets the wallpaper directly, passing true and raising the counter to 1.
        Intent congrat = afterWallpaper(click(R.id.layout_share_btn));
        assertEquals(CongratActivity.class.getName(), congrat.getComponent().getClassName());
        assertTrue(congrat.getBooleanExtra("EXTRA_SET_WALLPAPER", false));
        assertEquals(1, PrefsHelper.getInstance(activity).getInt("KEY_CLICK_SET_WALLPAPER", 0));
        // until the screen comes back, back and a second set are ignored
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Null proves the second click started nothing.
        assertNull(click(R.id.layout_share_btn));

        // Running the stop-and-restart path re-enables the button; the next set opens congrat
        // again but leaves the counter at 1.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(CongratActivity.class.getName(), afterWallpaper(click(R.id.layout_share_btn)).getComponent().getClassName());
        assertEquals(1, PrefsHelper.getInstance(activity).getInt("KEY_CLICK_SET_WALLPAPER", 0));
    }

    /** Waits until the wallpaper's background task has answered with the n-th toast. */
    private static void untilToasts(int n) throws InterruptedException {
        // After the wait, the equality rejects a count that overshot n.
        TestServer.await(() -> ShadowToast.shownToastCount() >= n);
        assertEquals(n, ShadowToast.shownToastCount());
    }

    @Test
    public void aWallpaperThatCannotBeSetSaysSoAndFreesTheScreen() throws Exception {
        // Makes every wallpaper set throw, both from the button and from the dialog.
        Wallpaper.failure = new IOException("no space left on device");
        open(true);
        // A failed set starts no screen.
        assertNull(click(R.id.layout_share_btn));
        // Captured right after the click: the progress dialog shown while the set runs, which the
        // failure must dismiss.
        Dialog progress = ShadowDialog.getLatestDialog();
        untilToasts(1);
        assertEquals(activity.getString(R.string.error_general), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // the button works again
        click(R.id.layout_share_btn);
        // A second toast proves the button was re-enabled after the failure.
        untilToasts(2);

        click(R.id.img_preview);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_wallpaper).performClick();
        // The dialog path fails in the same way and also leaves no progress dialog showing.
        untilToasts(3);
        assertFalse(progress.isShowing());
        // After the failures, back still goes home.
        assertEquals(MainActivity.class.getName(), click(R.id.img_back).getComponent().getClassName());
    }

    @Test
    public void artworkOpensTheSavedListFromTheEditorAndFinishesFromTheSavedList() {
        open(true);
        assertEquals(SavedActivity.class.getName(), click(R.id.layout_artwork).getComponent().getClassName());
        // Opening the saved list from the editor's entry raises this counter from 0 to 1 and keeps
        // the screen open.
        assertEquals(1, PrefsHelper.getInstance(activity).getInt("EXTRA_ADS_CLICK_ARTWORK_SHARE", 0));
        assertFalse(activity.isFinishing());

        // Reopening reassigns controller and activity, so what follows checks the saved-list
        // entry, where artwork just finishes the screen.
        open(false);
        click(R.id.layout_artwork);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesHomeWithTheRateExtraFromTheEditorAndFinishesFromTheSavedList() {
        open(true);
        Intent home = click(R.id.img_back);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to an existing home screen instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("VALUE_RATE_SHARE_TO_MAIN", home.getStringExtra("KEY_RATE_SHARE_TO_MAIN"));

        open(false);
        // From the saved list, back finishes the screen rather than going home.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
