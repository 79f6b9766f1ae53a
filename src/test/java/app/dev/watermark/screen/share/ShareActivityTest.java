/*
 * Opens the share screen on a saved file and checks how it previews the file, hands it to other
 * apps, and reacts to the upgrade, rating and back buttons. Before each test the test server is
 * started, every media player reports a 3000 ms length, each created player is collected, and
 * FileProvider's static root cache is cleared so file URIs resolve against this test's data
 * folder. open writes an empty file and passes its path as EXTRA_SAVED, and a .jpg or .mp4 name
 * leads to the photo or the video layout. Clicks idle the main looper because click handling waits
 * on it.
 */
package app.dev.watermark.screen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.appunite.appunitevideoplayer.MediaController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.testing.TestServer;
import app.dev.watermark.util.PrefsHelper;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Filled by the create listener set in setUp, so a test can reach the player that the screen's
     * video fragment creates. JUnit builds a new instance per test, so each test starts with an
     * empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Every data source gets a 3000 ms duration and no preparation delay, so a player can
        // prepare and start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Called here as well as after each test, so a cache left behind by an earlier test class
        // is also cleared.
        forgetFileProviderRoots();
    }

    /** FileProvider keeps its roots in a static, and each test has its own data folder. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Reflection reaches the private static field. If that field name ever changes,
        // getDeclaredField throws and every test fails in setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the share screen the way the home and works screens do. */
    private ShareActivity open(String fileName) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        // The file is created empty; these tests only need it to exist at the path the screen is
        // given.
        new FileOutputStream(file).close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("EXTRA_SAVED", file.getAbsolutePath());
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Clicks as a user would: the bindings' click debouncing waits for the main looper. */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Registers one activity per package against an ACTION_SEND intent of type image/jpg, in the
     * order given, so a query for that intent returns them in that order. The share test lists two
     * packages whose names share a prefix and expects the first one listed. The name built from
     * the package only makes each entry distinct.
     */
    private void handles(String... packages) {
        for (String pkg : packages) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpg"), info);
        }
    }

    @Test
    public void savedPhotoIsShownAndZoomedAndBackClosesTheZoomFirst() throws Exception {
        ShareActivity activity = open("photo.jpg");

        // A .jpg shows the image view, hides the video container and adds no player fragment.
        assertEquals(View.VISIBLE, activity.imgShare.getVisibility());
        assertEquals(View.GONE, activity.rlPayerVideo.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.flPlayer));
        View preview = activity.findViewById(R.id.imvPreview);
        // Tapping the image opens the zoomed preview. Back then closes only the preview and leaves
        // the activity running.
        click(activity.imgShare);
        assertEquals(View.VISIBLE, preview.getVisibility());

        click(activity.findViewById(R.id.btnBack));
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedVideoPlaysInThePlayerWithItsControls() throws Exception {
        ShareActivity activity = open("clip.mp4");

        assertEquals(View.GONE, activity.imgShare.getVisibility());
        assertEquals(View.VISIBLE, activity.rlPayerVideo.getVisibility());
        // A .mp4 puts a PlayerFragment into flPlayer. Exactly one MediaPlayer is created, and it
        // is already playing, so playback needs no tap.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flPlayer) instanceof PlayerFragment);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());

        ViewGroup controller = activity.findViewById(R.id.controller_view);
        // The pause button is found by position: the controller view's first child, that child's
        // first group, and the group's first child. Any change to the player's control layout
        // moves it.
        MediaController controls = (MediaController) controller.getChildAt(0);
        ImageButton pause = (ImageButton) ((ViewGroup) controls.getChildAt(0)).getChildAt(0);
        // The same button toggles playback: one click pauses and the next one resumes.
        click(pause);
        assertFalse(players.get(0).isPlaying());
        click(pause);
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void shareGoesToTheFirstAppOfTheNamedPackageThroughTheFileProvider() throws Exception {
        handles("com.example.gallery", "com.instagram.android", "com.instagram.android.lite");
        ShareActivity activity = open("photo.jpg");

        click(activity.findViewById(R.id.ln_save_share_instagram));
        // The started intent names the chosen package, the image/jpg type and a content URI whose
        // authority is the app's FileProvider authority, so no raw file path is exposed.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("image/jpg", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("dev.com.camerafilter.provider", stream.getAuthority());

        // No handler is registered for this second target, so nothing is started and the
        // install_app_share toast is shown instead.
        click(activity.findViewById(R.id.ln_save_share_whatsapp));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.install_app_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gmailAndAnyAppShares() throws Exception {
        ShareActivity activity = open("clip.mp4");

        click(activity.findViewById(R.id.ln_save_share_email));
        // The mail option is wrapped in a chooser. The real send intent sits in EXTRA_INTENT,
        // aimed at the mail app's package and carrying the file as a stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity.findViewById(R.id.ln_save_share_more));
        Intent any = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertNull(any.getPackage());
        assertEquals("video/*", any.getType());
    }

    @Test
    public void upgradeOpensThePurchaseScreen() throws Exception {
        ShareActivity activity = open("photo.jpg");

        click(activity.findViewById(R.id.layout_upgrade));
        // The purchase screen is started for a result with request code 9, the same code the home
        // screen uses for it.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IAPActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(9, started.requestCode);
    }

    @Test
    public void feelAsksForARatingUntilRatedThenOpensMoreApps() throws Exception {
        ShareActivity activity = open("photo.jpg");

        // With no rating stored, the first tap shows a dialog and starts nothing.
        click(activity.findViewById(R.id.txt_feel));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once RATE_GOOD_EXCELLENT is true in PrefsHelper, the same tap opens the more_apps_url
        // link instead of asking.
        PrefsHelper.getInstance(activity).putBoolean("RATE_GOOD_EXCELLENT", true);
        click(activity.findViewById(R.id.txt_feel));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.more_apps_url), store.getDataString());
    }

    @Test
    public void backAsksOnceToInviteFriendsAndNoThanksLeaves() throws Exception {
        ShareActivity activity = open("photo.jpg");

        // The first back shows the invite dialog and does not finish the screen.
        click(activity.findViewById(R.id.btnBack));
        android.app.Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        assertFalse(activity.isFinishing());

        // Choosing tvBack in the dialog finishes the screen and stores KEY_CLICK_NO_THANKS.
        // Because of that flag, a share screen opened again finishes on its first back with no
        // dialog.
        click(invite.findViewById(R.id.tvBack));
        assertTrue(activity.isFinishing());
        assertTrue(PrefsHelper.getInstance(activity).getBoolean("KEY_CLICK_NO_THANKS", false));

        Activity again = open("photo.jpg");
        click(again.findViewById(R.id.btnBack));
        assertTrue(again.isFinishing());
    }
}
