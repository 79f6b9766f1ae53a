/*
 * Runs the home screen end to end. Before each test, setUp resets the screen's static flags and
 * the static watermark bitmap and starts the test server. It also installs a content provider for
 * the MediaStore authority, holding two photos and two videos with known lengths, writes one saved
 * project with an 8 by 8 thumbnail, and records three saved works before starting home. start
 * wraps the category spinner's listener and observes the template adapter, so tests can tell when
 * every strip load has finished. Clicks move the main looper's clock forward, and list clicks lay
 * out the RecyclerView first so the tapped row exists.
 */
package app.dev.watermark.screen.watermaker.home;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.local.dao.ResultCollector;
import app.dev.watermark.data.model.SavedItem;
import app.dev.watermark.feature.crossnew.CrossNewActivity;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.faq.FAQActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.picker_image.PickerImageFragment;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.screen.watermaker.picker_watermark.PickerWatermarkFragment;
import app.dev.watermark.screen.watermaker.preview.WatermarkActivity;
import app.dev.watermark.screen.watermaker.works.WorksFragment;
import app.dev.watermark.testing.TestMediaStore;
import app.dev.watermark.testing.TestServer;
import app.dev.watermark.ws_view.watermark.WatermarkTransform;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import dev.com.camerafilter.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home started as the host starts it, with the server stand-in and MediaStore rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeWatermarkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * start replaces this field when a test relaunches, so the helpers act on the newest instance.
     */
    private HomeWatermarkActivity home;
    /**
     * The saved project's thumbnail file. Its file URI also serves as the picked image in result
     * intents.
     */
    private File thumb;
    /**
     * When the two counts are equal, every strip load that was begun has delivered its items, so
     * an item count read then is not mid-load.
     */
    private int loadsStarted, loadsEnded;

    /**
     * The added and modified times get the same value, so sorting by either gives the same order.
     * The album name is Album followed by the id, so bucket 1 is Album1.
     */
    private void insert(Uri table, String path, long added, String bucket) {
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("date_added", added);
        row.put("date_modified", added);
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", "Album" + bucket);
        app.getContentResolver().insert(table, row);
    }

    /**
     * Every video goes into album 1. Its length in milliseconds is registered for a data source
     * built from the same path, so reading METADATA_KEY_DURATION for that file returns it.
     */
    private void video(String path, long added, String ms) {
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, added, "1");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(path)), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
    }

    @Before
    public void startHome() throws Exception {
        // These statics outlive a single activity, so they are reset before each test to stop one
        // flow from leaking into the next.
        HomeWatermarkActivity.pickedImages = false;
        HomeWatermarkActivity.hasBackground = false;
        WatermarkTransform.bitmap = null;
        TestServer.start();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        // Dates added rise from a.jpg to short.mp4. Lists ordered newest first therefore put b.jpg
        // before a.jpg and short before long, which is what the tile positions in the tests
        // assume.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/dcim/a.jpg", 100, "1");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/dcim/b.jpg", 200, "1");
        // At 45000 and 20000 ms, one video falls above and the other below the length limit that
        // the video test probes.
        video("/dcim/long.mp4", 300, "45000");
        video("/dcim/short.mp4", 400, "20000");
        // The folder name is the project id that the project's edit intent later carries as
        // path_project.
        File project = new File(app.getFilesDir(), "projects/1700000000000");
        project.mkdirs();
        thumb = new File(project, "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // A real PNG, so decoding the thumbnail gives width 8, which the project watermark
            // test checks.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ResultCollector works = new ResultCollector(app);
        String[] paths = {"/works/photo.jpg", "/works/Watermark_1.png", "/works/clip.mp4"};
        // Dates of 3000, 2000 and 1000 ms make photo.jpg the newest saved work, so it is the first
        // tile in the works row.
        for (int i = 0; i < paths.length; i++) works.collect(new SavedItem(paths[i], new Date(3000 - i * 1000)));
        // Both storage permissions are granted before launch, so home reads the gallery rows
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = start();
    }

    private HomeWatermarkActivity start() throws InterruptedException {
        // Only create runs at first, so the wrapper and observer below are in place before the
        // later lifecycle steps and layout deliver the spinner's selections.
        ActivityController<HomeWatermarkActivity> controller = Robolectric.buildActivity(HomeWatermarkActivity.class, new Intent(app, HomeWatermarkActivity.class)).create();
        HomeWatermarkActivity activity = controller.get();
        // onCreate starts one load of the strip and each filter pick another; each ends by setting the items once
        loadsStarted = 1;
        loadsEnded = 0;
        Spinner spinner = activity.findViewById(R.id.spLogo);
        AdapterView.OnItemSelectedListener pick = spinner.getOnItemSelectedListener();
        // The wrapper counts each selection and then calls the screen's own listener, so the
        // screen behaves as before. Nothing-selected events are ignored.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadsStarted++;
                pick.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only onChanged is counted. Finer notifications, such as item inserts, go to other
        // observer methods and are not counted.
        activity.templateAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadsEnded++;
            }
        });
        controller.start().postCreate(null).resume().visible();
        // The strip always holds its three fixed entries, so the strip condition also holds when
        // the server is offline. The video and works lists must be non-empty, so every test starts
        // after the first loads.
        TestServer.await(() -> activity.templateAdapter.getItemCount() > 2 && activity.videoAdapter.getItemCount() > 0 && activity.worksAdapter.getItemCount() > 0);
        return activity;
    }

    /**
     * Runs everything due now without moving the clock, unlike click, which moves it 400 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        // The click must reach a listener, since performClick returns true only then. Then 400 ms
        // of main-looper time pass, so delayed work posted by the click runs before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void click(RecyclerView list, int position) {
        // Scrolling and an explicit 1000 by 2000 layout create a view holder for the position.
        // Without this pass, findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Opens the picker from a photo tile and lets its preselected photo in. */
    private PickerImageFragment pickFrom(int photo) {
        click(home.findViewById(R.id.rePhotoGallery), photo);
        // The extra 500 ms lets the picker open with the tapped photo preselected before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shown(PickerImageFragment.class);
    }

    /** Lets the drawer slide: frames drawn while the clock runs. */
    private void settleDrawer() {
        // Each of the 30 steps moves the clock 20 ms and draws the whole window, 600 ms in all.
        // The drawer's slide moves forward only while frames are drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Acts on the most recently shown dialog, so the click before it must have opened the dialog.
     */
    private void clickDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The fragment of this class that home shows on top, if any. */
    private <T extends Fragment> T shown(Class<T> type) {
        idle();
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // Only the last fragment in the manager's list is checked, so an overlay covered by
        // another one counts as not shown.
        Fragment top = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        return type.isInstance(top) ? type.cast(top) : null;
    }

    private IntentForResult next() {
        // Robolectric keeps a launch for a result in both the plain queue and the for-result
        // queue, so the plain entry is dropped first to keep the two in step. The result is null
        // when nothing was started for a result.
        shadowOf(home).getNextStartedActivity();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private static void assertStarted(Class<?> screen, int requestCode, IntentForResult started) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
    }

    /**
     * Returns null until the fragment's view exists, which is why the tests wait on it before
     * using the list.
     */
    private RecyclerView in(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void templateStripAndCategorySpinner() throws Exception {
        // create, gallery, the saved project, then the server's 8 templates
        assertEquals(11, home.templateAdapter.getItemCount());
        // Two photos and two videos come from the rows inserted in setUp, and the spinner offers
        // four categories.
        assertEquals(2, home.photoAdapter.getItemCount());
        assertEquals(2, home.videoAdapter.getItemCount());
        assertEquals(4, home.logoTypeAdapter.getCount());
        Spinner spinner = home.findViewById(R.id.spLogo);
        spinner.setSelection(1); // your logo
        // a load still running when the filter changes would mix the two filters' lists
        TestServer.await(() -> loadsEnded == loadsStarted);
        // The count is read only after the counters match, so it belongs to the finished list of
        // the filter just chosen.
        assertEquals(3, home.templateAdapter.getItemCount());
        spinner.setSelection(3); // label
        TestServer.await(() -> loadsEnded == loadsStarted);
        assertEquals(6, home.templateAdapter.getItemCount());
    }

    @Test
    public void offlineTheStripKeepsCreateGalleryAndTheProject() throws Exception {
        TestServer.offline();
        // With the server unreachable, only the three fixed entries remain, and start's wait still
        // ends because the strip holds more than two.
        assertEquals(3, start().templateAdapter.getItemCount());
    }

    @Test
    public void templateOptionsEditSavePngAndUseAsWatermark() throws Exception {
        RecyclerView strip = home.findViewById(R.id.reLogo);
        click(strip, 2); // the project first: the template tapped last is the one the dialog acts on
        click(strip, 3); // badge/circle
        clickDialog(R.id.tvEdit);
        // The editor starts only after background work, so the test waits for the launch for a
        // result.
        TestServer.await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        IntentForResult edit = next();
        // A template opens the editor with request code 845 and action 3, and path_project names a
        // file that exists on disk.
        assertStarted(CreateActivity.class, 845, edit);
        assertEquals(3, edit.intent.getIntExtra("what_action_from_intent", 0));
        assertTrue(new File(edit.intent.getStringExtra("path_project")).isFile());
        shadowOf(home).receiveResult(edit.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        // After a cancelled edit, the loading mask must no longer cover the screen.
        assertEquals(View.GONE, home.findViewById(R.id.maskLoading).getVisibility());

        click(strip, 3);
        clickDialog(R.id.tvSavePNG);
        TestServer.await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        IntentForResult png = next();
        // Save PNG uses request code 846 with request_watermark 3. An OK result switches home to
        // the works screen.
        assertStarted(CreateActivity.class, 846, png);
        assertEquals(3, png.intent.getIntExtra("request_watermark", 0));
        shadowOf(home).receiveResult(png.intent, android.app.Activity.RESULT_OK, null);
        assertNotNull(shown(WorksFragment.class));

        click(strip, 3);
        clickDialog(R.id.tvSelectBg); // the template's picture becomes the watermark
        // The static watermark bitmap and the picker are set by background work, so the wait
        // checks both together.
        TestServer.await(() -> WatermarkTransform.bitmap != null && shown(PickerImageFragment.class) != null);
        assertNotNull(shown(PickerImageFragment.class));
    }

    @Test
    public void projectOptionsEditAndUseAsWatermark() throws Exception {
        RecyclerView strip = home.findViewById(R.id.reLogo);
        click(strip, 3); // a template first: the project tapped last is the one the dialog acts on
        click(strip, 2);
        clickDialog(R.id.tvEdit);
        IntentForResult edit = next();
        assertStarted(CreateActivity.class, 845, edit);
        // A project opens the editor with action 2 and passes its folder name as path_project,
        // where a template passes a file path.
        assertEquals(2, edit.intent.getIntExtra("what_action_from_intent", 0));
        assertEquals("1700000000000", edit.intent.getStringExtra("path_project"));

        click(strip, 2);
        clickDialog(R.id.tvSelectBg);
        // Width 8 matches the thumb.png written in setUp, so the project's watermark is built from
        // its thumbnail.
        assertEquals(8, WatermarkTransform.bitmap.getWidth());
        // a watermark and no media yet: the media picker opens
        assertNotNull(shown(PickerImageFragment.class));
    }

    @Test
    public void createWatermarkOpensTheEditor() throws Exception {
        click(home.findViewById(R.id.llCreateLogo));
        IntentForResult create = next();
        assertStarted(CreateActivity.class, 845, create);
        assertEquals(1, create.intent.getIntExtra("what_action_from_intent", 0));
        // A fresh create uses action 1 and sets request_watermark to 0. The -1 default would show
        // if the extra were missing.
        assertEquals(0, create.intent.getIntExtra("request_watermark", -1));
    }

    @Test
    public void galleryImageBecomesTheWatermark() throws Exception {
        // The strip's gallery entry starts a chooser with request code 990 that wraps an image
        // GET_CONTENT intent. Returning the thumbnail's file URI as the result makes it the
        // watermark.
        click(home.findViewById(R.id.reLogo), 1);
        IntentForResult chooser = next();
        assertEquals(990, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(home).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(thumb)));
        TestServer.await(() -> WatermarkTransform.bitmap != null && shown(PickerImageFragment.class) != null);
        // hasBackground records that a watermark is already chosen, so the flow goes on to the
        // photo picker.
        assertTrue(HomeWatermarkActivity.hasBackground);
        assertNotNull(shown(PickerImageFragment.class));
    }

    /** Photos first: the watermark picker follows, then the watermark screen with the photos. */
    @Test
    public void pickPhotosThenWatermarkThenExport() throws Exception {
        PickerImageFragment picker = pickFrom(1); // a.jpg
        // tvStart confirms the picked photos, sets pickedImages and opens the watermark picker.
        click(picker.getView().findViewById(R.id.tvStart));
        assertTrue(HomeWatermarkActivity.pickedImages);
        PickerWatermarkFragment watermarks = shown(PickerWatermarkFragment.class);
        assertNotNull(watermarks);
        TestServer.await(() -> in(watermarks, R.id.reWatermark) != null && in(watermarks, R.id.reWatermark).getAdapter().getItemCount() > 0);
        // Position 2 of the watermark list is the saved project, as it is in the home strip.
        click(in(watermarks, R.id.reWatermark), 2); // the saved project
        clickDialog(R.id.tvSelectBg);
        IntentForResult export = next();
        assertStarted(WatermarkActivity.class, 432, export);
        // The watermark screen gets request code 432, the one picked path, and isvideo false.
        assertEquals(Arrays.asList("/dcim/a.jpg"), export.intent.getStringArrayListExtra("pathList"));
        assertFalse(export.intent.getBooleanExtra("isvideo", true));

        // An OK result from the watermark screen shows the rate dialog and clears both flags, so
        // the next flow starts fresh.
        shadowOf(home).receiveResult(export.intent, android.app.Activity.RESULT_OK, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the rate dialog
        assertFalse(HomeWatermarkActivity.pickedImages || HomeWatermarkActivity.hasBackground);
    }

    @Test
    public void videoLimitSendsUnpaidUsersToPremium() throws Exception {
        RecyclerView videos = home.findViewById(R.id.reVideo);
        click(videos, 1); // 45 s
        // The 45 s video opens the purchase screen with request code 9 and KEY_LIMIT_VIDEO true
        // instead of the watermark picker.
        IntentForResult iap = next();
        assertStarted(IAPActivity.class, 9, iap);
        assertTrue(iap.intent.getBooleanExtra("KEY_LIMIT_VIDEO", false));

        click(videos, 0); // 20 s: goes on to the watermark picker
        assertNull(next());
        assertNotNull(shown(PickerWatermarkFragment.class));

        // Recording this product's purchase and starting a fresh home lifts the limit, so the same
        // long video now reaches the watermark picker.
        BillingClient.recordPurchaseForTest(app, "inapp", "key_upgrade_vip_version");
        home = start();
        click(home.findViewById(R.id.reVideo), 1);
        assertNull(next());
        assertNotNull(shown(PickerWatermarkFragment.class));
    }

    @Test
    public void savedWorksAndTheWorksScreen() throws Exception {
        click(home.findViewById(R.id.reWorks), 0);
        // The first works tile is the newest saved item. It opens the share screen with request
        // code 845 and passes its path as EXTRA_SAVED.
        IntentForResult share = next();
        assertStarted(ShareActivity.class, 845, share);
        assertEquals("/works/photo.jpg", share.intent.getStringExtra("EXTRA_SAVED"));

        click(home.findViewById(R.id.saved_watermark));
        WorksFragment works = shown(WorksFragment.class);
        RecyclerView grid = in(works, R.id.reWorks);
        // Each of the three saved works matches one tab, so the first tab, the video tab and the
        // watermark tab each list one item.
        TestServer.await(() -> grid.getAdapter().getItemCount() == 1);
        for (int tab : new int[]{R.id.tvVideo, R.id.tvWatermark}) {
            click(works.getView().findViewById(tab));
            assertEquals(1, grid.getAdapter().getItemCount());
        }
        click(works.getView().findViewById(R.id.imvDelete));
        // Confirming the delete must reach a click listener, which performClick reports by
        // returning true.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmPositive).performClick());
        // the reload runs on a worker thread: the grid's list stays as shown until the main thread takes the new one
        for (int i = 0; i < 50 && grid.getAdapter().getItemCount() == 1; i++) Thread.sleep(10);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Afterwards both the stored works and the grid must be empty.
        TestServer.await(() -> new ResultCollector(app).getAll().isEmpty() && grid.getAdapter().getItemCount() == 0);
        assertTrue(new ResultCollector(app).getAll().isEmpty());
    }

    @Test
    public void drawerAndTopIcons() throws Exception {
        click(home.findViewById(R.id.btnMenu));
        settleDrawer();
        // settleDrawer must run first, or the drawer would still be sliding and would not count as
        // open.
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        int[] items = {R.id.layout_q_a, R.id.layout_join_pro, R.id.layout_premium, R.id.txt_go_premium, R.id.layout_more_app, R.id.img_help, R.id.img_premium_iap, R.id.layout_create_watermark};
        Class<?>[] screens = {FAQActivity.class, IAPActivity.class, IAPActivity.class, IAPActivity.class, CrossNewActivity.class, FAQActivity.class, IAPActivity.class, CreateActivity.class};
        // Each drawer item and top icon is clicked in turn and must start the screen at the same
        // index of screens.
        for (int i = 0; i < items.length; i++) {
            click(home.findViewById(items[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(home.findViewById(R.id.btn_our_app));
        // The contact button opens a chooser around a mail intent aimed at the mail app's package
        // with at least one address.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length > 0);
        click(home.findViewById(R.id.btn_share));
        assertNotNull(shadowOf(home).getNextStartedActivity());
        // A browser that handles https VIEW intents is registered before the policy click, so the
        // policy link has an activity to resolve to.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        click(home.findViewById(R.id.btn_policy));
        assertEquals("https", shadowOf(home).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void backClosesPickersWorksAndDrawerInTurn() throws Exception {
        click(home.findViewById(R.id.saved_watermark));
        click(home.findViewById(R.id.btnMenu));
        settleDrawer();
        PickerImageFragment picker = pickFrom(0);
        click(picker.getView().findViewById(R.id.tvStart));
        PickerWatermarkFragment watermarks = shown(PickerWatermarkFragment.class);
        TestServer.await(() -> in(watermarks, R.id.reWatermark) != null);
        // Back removes the overlays newest first: the watermark picker, then the photo picker,
        // then works. Each pass checks that the one just closed is gone.
        Class<?>[] closing = {PickerWatermarkFragment.class, PickerImageFragment.class, WorksFragment.class};
        for (Class<?> overlay : closing) {
            home.onBackPressed();
            idle();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) assertFalse(overlay.isInstance(f));
        }
        // With no overlay left, back closes the drawer but keeps home open, and only the next back
        // finishes it.
        home.onBackPressed();
        settleDrawer();
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void editorResultRoutesByAction() throws Exception {
        Intent editor = new Intent(home, CreateActivity.class);
        // The editor is started here, so the shadow knows its request code when the result
        // arrives. next clears the launch from both queues.
        home.startActivityForResult(editor, 845);
        next();
        // Key_action 2 in an OK result routes home to the picker in video mode.
        shadowOf(home).receiveResult(editor, android.app.Activity.RESULT_OK, new Intent().putExtra("Key_action", 2));
        PickerImageFragment videos = shown(PickerImageFragment.class);
        // The video picker lists two albums. The wait makes sure the list is filled before the
        // click.
        TestServer.await(() -> in(videos, R.id.reAlbum).getAdapter().getItemCount() == 2);
        click(in(videos, R.id.reAlbum), 0); // recent videos
        TestServer.await(() -> in(videos, R.id.rePhotos).getAdapter().getItemCount() == 2);
        click(in(videos, R.id.rePhotos), 0); // one video is all it takes
        IntentForResult export = next(); // the watermark is chosen: on to the watermark screen
        assertStarted(WatermarkActivity.class, 432, export);
        // Videos go to the watermark screen with isvideo true.
        assertTrue(export.intent.getBooleanExtra("isvideo", false));
        shadowOf(home).receiveResult(export.intent, android.app.Activity.RESULT_CANCELED, null);
        home.startActivityForResult(editor, 845);
        next();
        // An OK result without an action extra opens the picker as well.
        shadowOf(home).receiveResult(editor, android.app.Activity.RESULT_OK, null);
        assertNotNull(shown(PickerImageFragment.class));
    }

    @Test
    public void pickerTakesPicturesFromTheSystemPicker() throws Exception {
        click(home.findViewById(R.id.photoMore));
        PickerImageFragment picker = shown(PickerImageFragment.class);
        // llCloud starts a chooser around a system picker intent that allows multiple selection.
        click(picker.getView().findViewById(R.id.llCloud));
        IntentForResult chooser = next();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(home).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(thumb)));
        TextView count = picker.getView().findViewById(R.id.tvCount);
        // The imported picture is copied to temp/picker_temp0.png and counted against the 200
        // limit.
        TestServer.await(() -> count.getText().toString().equals("(1/200)"));
        assertEquals("(1/200)", count.getText().toString());
        assertTrue(new File(app.getFilesDir(), "temp/picker_temp0.png").isFile());
        // A second import keeps the first one's file.
        click(picker.getView().findViewById(R.id.llCloud));
        shadowOf(home).receiveResult(next().intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(thumb)));
        TestServer.await(() -> count.getText().toString().equals("(2/200)"));
        // Two files in temp show that the second import wrote a new file and did not overwrite the
        // first.
        assertEquals(2, new File(app.getFilesDir(), "temp").list().length);
    }

    @Test
    public void pickerSelectsAllOfAnAlbumUpToTheLimit() throws Exception {
        // The 202 photos in album 2 go two past the picker's 200 limit. Their dates start at 1000,
        // so they are newer than the rows from setUp.
        for (int i = 0; i < 202; i++) insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/many/" + i + ".jpg", 1000 + i, "2");
        click(home.findViewById(R.id.photoMore));
        PickerImageFragment picker = shown(PickerImageFragment.class);
        // The album list has three entries, and the clicks below use positions 1 and 2.
        TestServer.await(() -> in(picker, R.id.reAlbum).getAdapter().getItemCount() == 3);
        click(in(picker, R.id.reAlbum), 2); // Album1: a.jpg, b.jpg
        TestServer.await(() -> in(picker, R.id.rePhotos).getAdapter().getItemCount() == 2);
        CheckBox all = picker.getView().findViewById(R.id.cbSelect);
        // Select-all on a two-photo album picks both, and a second click clears them.
        click(all);
        TextView count = picker.getView().findViewById(R.id.tvCount);
        assertEquals("(2/200)", count.getText().toString());
        click(all);
        assertEquals("(0/200)", count.getText().toString());

        click(picker.getView().findViewById(R.id.llHead)); // back to the albums
        click(in(picker, R.id.reAlbum), 1); // the 202 pictures
        TestServer.await(() -> in(picker, R.id.rePhotos).getAdapter().getItemCount() == 202);
        click(in(picker, R.id.rePhotos), 0); // one picked by hand first
        assertEquals("(1/200)", count.getText().toString());
        // With one photo already picked by hand, select-all fills up to 200 only, leaves the box
        // unchecked and shows the select_max_1000 toast.
        click(all);
        assertEquals("(200/200)", count.getText().toString());
        assertFalse(all.isChecked());
        assertEquals(app.getString(R.string.select_max_1000), ShadowToast.getTextOfLatestToast());
        // The toast record is reset, so the next check proves that the refused pick at 200 showed
        // a new toast.
        ShadowToast.reset();
        click(in(picker, R.id.rePhotos), 201);
        assertEquals("(200/200)", count.getText().toString());
        assertEquals(app.getString(R.string.select_max_1000), ShadowToast.getTextOfLatestToast());
    }
}
