/*
 * Hosts the home screen. onCreate binds views and sets up crash reporting, analytics and the slide
 * menu. On each resume, onResume decides whether to show the banner ad and cross-promotion pager,
 * or to hide them when preferences record a VIP upgrade or ad removal. Button clicks log an
 * analytics event and hand off to MainNavigator. The picker, camera and signature screens report
 * back through onActivityResult, which decodes or forwards the chosen image to CropActivity,
 * passing decoded bitmaps through the static BitmapHolder.image field rather than the Intent. A
 * rate-or-share prompt is driven by counters stored in PrefsHelper.
 */
package app.dev.watermark.feature.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.util.MoreAppsHelper;
import app.dev.watermark.feature.create.CreateActivity;
import app.dev.watermark.feature.created.CreatedActivity;
import app.dev.watermark.feature.createsignature.CreateSignatureActivity;
import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.feature.cross.AdsCrossAdapter;
import app.dev.watermark.feature.crossnew.CrossNewActivity;
import app.dev.watermark.feature.gallery.matise.Matisse;
import app.dev.watermark.feature.gallery.matise.MatisseBuilder;
import app.dev.watermark.feature.gallery.matise.MimeTypeSet;
import app.dev.watermark.feature.gallery.matise.engine.impl.GlideEngine;
import app.dev.watermark.feature.gallery.matise.internal.entity.CaptureStrategy;
import app.dev.watermark.feature.main.menu.SlideMenuFragment;
import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.feature.template.TemplateActivity;
import app.dev.watermark.util.AdConfig;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.util.ImageUtils;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.RateDialog;
import app.dev.watermark.util.UriHelper;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import dev.com.camerafilter.R;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SlideMenuListener {
    /**
     * Public static, so it is shared across all instances; nothing in this class reads or writes
     * it.
     */
    public static app.dev.watermark.data.remote.model.TemplateListData currentTopic;

    private LinearLayout libraryButton;
    private LinearLayout cameraButton;
    private LinearLayout templateButton;

    private DrawerLayout drawerLayout;
    private ImageView menuButton;

    private SpinKitView adLoadingView;
    private AdView adView;
    /**
     * Set by the AdListener callbacks; onResume checks it so a banner that already loaded is not
     * requested again on every resume.
     */
    private boolean adLoaded;

    /**
     * These four fields are package-visible because MainActivity_ViewBinding assigns them during
     * ButterKnife.bind; they are null until onCreate reaches that call.
     */
    RelativeLayout layoutAds;
    ImageView imgGiftPro;
    RelativeLayout layoutVipIap;
    ImageView imgAdsCross;
    private FirebaseAnalytics analytics;

    private ViewPager viewPager;

    /**
     * Routes the four buttons to onClick; must run after findViews, since these fields are null
     * until then.
     */
    private void setClickListeners() {
        libraryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        templateButton.setOnClickListener(this);

        menuButton.setOnClickListener(this);
    }

    /**
     * Prompts on every second call, using two counters in PrefsHelper. Until RATE_GOOD_EXCELLENT
     * is true, the rate counter advances and the dialog shows; after that, the share counter does
     * the same for the share sheet. Example: a stored count of 0 becomes 1, which is below 2, so 1
     * is saved. The next call turns 1 into 2, shows the dialog and resets the count to 0.
     */
    private void promptRateOrShare() {
        boolean hasRated = PrefsHelper.getInstance(this).getBoolean("RATE_GOOD_EXCELLENT", false);
        int maxCountRate = PrefsHelper.getInstance(this).getInt("KEY_MAX_COUNT_RATE", 0);
        int maxShareFriends = PrefsHelper.getInstance(this).getInt("KEY_MAX_SHARE_FRIENDS", 0);
        maxCountRate = maxCountRate + 1;
        maxShareFriends = maxShareFriends + 1;
        if (!hasRated) {
            if (maxCountRate >= 2) {
                RateDialog.show(this);
                PrefsHelper.getInstance(this).putInt("KEY_MAX_COUNT_RATE", 0);
            } else {
                PrefsHelper.getInstance(this).putInt("KEY_MAX_COUNT_RATE", maxCountRate);
            }
        } else {
            if (maxShareFriends >= 2) {
                MoreAppsHelper.shareApp(this);
                PrefsHelper.getInstance(this).putInt("KEY_MAX_SHARE_FRIENDS", 0);
            } else PrefsHelper.getInstance(this).putInt("KEY_MAX_SHARE_FRIENDS", maxShareFriends);
        }
    }

    private void openCrop() {
        startActivity(new Intent(this, CropActivity.class));
    }

    /**
     * Only one of the banner and the pager is visible at a time: a loaded banner hides the
     * cross-promotion pager, and a failed load brings the pager back. initViewPager must have run
     * first, because both callbacks touch viewPager.
     */
    private void loadAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().
                build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
                viewPager.setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
                adView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes a single directory under the public Pictures folder; mkdir creates only that last
     * segment and reports its outcome through its return value instead of throwing.
     */
    private void createFolder() {
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Folder/";
        File folder = new File(folderPath);
        if (!folder.exists())
            folder.mkdir();
    }

    /**
     * Relies on the layout declaring R.id.fragmentMenu as a SlideMenuFragment; registering this
     * activity lets the menu call back into closeDrawer.
     */
    private void initSlideMenu() {
        SlideMenuFragment slideMenu = (SlideMenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMenu);
        slideMenu.setSlideMenuListener(this);
    }

    private void findViews() {
        libraryButton = findViewById(R.id.btnLibrary);
        cameraButton = findViewById(R.id.btnCamera);
        templateButton = findViewById(R.id.btnTemplate);

        drawerLayout = findViewById(R.id.drawerLayout);
        menuButton = findViewById(R.id.btnMenu);
    }

    /**
     * Rebuilt on each resume for users without a purchase flag, with a fresh AdsCrossAdapter over
     * AdConfig.getCrossAds(); setPadding takes raw pixels, not dp.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.viewPager);
        AdsCrossAdapter adapter = new AdsCrossAdapter(AdConfig.getCrossAds(), this);
        viewPager.setAdapter(adapter);
        viewPager.setPadding(10, 0, 10, 0);
    }

    private void initLoadingView() {
        adLoadingView = findViewById(R.id.spin_kit_ads);
        Sprite fadingCircle = SpriteFactory.create(Style.FADING_CIRCLE);
        adLoadingView.setIndeterminateDrawable(fadingCircle);
    }

    /**
     * setStatusBarColor exists only from API 21, so older devices keep their default bar. Clearing
     * the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour
     * to take effect.
     */
    private void setTransparentStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }
    }

    /**
     * A launching screen can request the rate-or-share prompt by passing VALUE_RATE_SHARE_TO_MAIN
     * under KEY_RATE_SHARE_TO_MAIN. onResume calls this on every resume, so the extra is
     * overwritten with an empty string first to keep the same intent from prompting again.
     */
    private void checkRateShareIntent() {
        String rateShare = getIntent().getStringExtra("KEY_RATE_SHARE_TO_MAIN");
        if (rateShare != null)
            if (rateShare.equals("VALUE_RATE_SHARE_TO_MAIN")) {
                getIntent().putExtra("KEY_RATE_SHARE_TO_MAIN", "");
                promptRateOrShare();
            }
    }

    private void openCreate() {
        startActivity(new Intent(this, CreateActivity.class));
    }

    private void initCrashReporting() {
        initCrashlytics();
    }

    /**
     * Fabric.with must run before Crashlytics can report; disabled(false) keeps crash collection
     * switched on.
     */
    private void initCrashlytics() {
        Crashlytics.Builder builder = new Crashlytics.Builder();

        CrashlyticsCore.Builder core = new CrashlyticsCore.Builder();
        core.disabled(false);
        builder.core(core.build());
        Fabric.with(this, builder.build());
    }

    /**
     * Opens the bundled Matisse picker for images only, with a camera tile, portrait orientation
     * and Glide thumbnails, under request code 111, which onActivityResult handles. Single
     * selection is switched on after the maximum of 10 is set, and onActivityResult reads only the
     * first returned path. Both listeners only log.
     */
    public void openGalleryPicker() {

        MatisseBuilder builder = Matisse.from(this)
                .choose(MimeTypeSet.ofImage(), false);
        builder.setCountable(true);
        builder.setShowCamera(true);
        builder.setCaptureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider", "test"));
        builder.setMinSelectable(1);
        builder.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        builder.setThumbnailScale(0.85f);
        builder.setImageEngine(new GlideEngine());
        builder.setOnSelectedListener((uriList, pathList) -> {
            Log.e("onSelected", "onSelected: pathList=" + pathList);
        });
        builder.setPreviewEnabled(true);
        builder.setOriginalEnabled(true);

        builder.setMaxSelectable(10);
        builder.setSingleSelection(true);
        builder.setOnCheckedListener(isChecked -> {
            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
        });
        builder.forResult(111);
    }

    public void openTemplate() {
        startActivity(new Intent(this, TemplateActivity.class));
    }

    /**
     * Request code 2020 makes a successful return from the signature screen trigger
     * promptRateOrShare.
     */
    public void openCreateSignature() {
        Intent intent = new Intent(this, CreateSignatureActivity.class);
        startActivityForResult(intent, 2020);
    }

    public void openCreateWatermark() {
        openCreate();
    }

    public void openCreatedList() {
        startActivity(new Intent(this, CreatedActivity.class));
    }

    /**
     * Asks a camera app to write a full-size JPEG to takePhoto.jpg, passed as EXTRA_OUTPUT;
     * onActivityResult with code 2 rebuilds the path to read it back. From Android N a file: Uri
     * cannot be handed to another app, so the file comes from ImageUtils.createImageFile and read
     * permission is granted on the intent. Older versions use the external storage root.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                file = ImageUtils.createImageFile("takePhoto.jpg", this, "", "");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "takePhoto.jpg");
            }
            Uri uri = ImageUtils.getUriForFile(this, file, false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri originUri = data.getData();
            String path = UriHelper.getPathFromUri(this, originUri);
            BitmapHolder.image = BitmapFactory.decodeFile(path);
            try {
                int rotation = ImageUtils.getRotation(path);
                BitmapHolder.image = ImageUtils.rotateBitmap(
                        BitmapHolder.image,
                        rotation
                );
                openCrop();
            } catch (OutOfMemoryError | IOException error) {
                error.printStackTrace();
                NetworkUtil.showErrorDialog(this);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Built with the same arguments as in takePhoto, because the camera wrote its output
            // to that file.
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                file = ImageUtils.createImageFile("takePhoto.jpg", this, "", "");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "takePhoto.jpg");
            }

            try {
                // decodeFile returns pixels as stored and ignores orientation metadata, so the
                // rotation is read from the file separately and applied afterwards.
                int rotation = ImageUtils.getRotation(file.getAbsolutePath());
                BitmapHolder.image = BitmapFactory.decodeFile(file.getAbsolutePath());
                BitmapHolder.image = ImageUtils.rotateBitmap(
                        BitmapHolder.image,
                        rotation
                );
                openCrop();
            } catch (OutOfMemoryError | IOException error) {
                error.printStackTrace();
                NetworkUtil.showErrorDialog(this);
            }
        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // A returned request of 24 sends the user to MainNavigator.openCamera instead of
            // cropping. Otherwise the first selected path goes to CropActivity along with this
            // activity's own openDefault extra, which defaults to 34.
            if (extras.getInt("request", 0) == 24) {
                MainNavigator.openCamera(this);
            } else {
                List<String> selectedPaths = data.getStringArrayListExtra("extra_result_selection_path");
                Intent intent = new Intent(this, CropActivity.class);
                intent.putExtra("path", selectedPaths.get(0));
                intent.putExtra("openDefault", getIntent().getIntExtra("openDefault", 34));
                startActivity(intent);
            }
        } else if (requestCode == 2020 && resultCode == RESULT_OK) {
            promptRateOrShare();
        }
    }

    @Override
    public void onClick(View view) {
        // Each button logs its own analytics event with an empty Bundle before acting; the menu
        // button opens the drawer from the start edge, which closeDrawer later closes.
        switch (view.getId()) {
            case R.id.btnCamera:
                analytics.logEvent("LOG_EVENT_CLICK_MAIN_CAMERA", new Bundle());
                MainNavigator.openCamera(this);
                break;
            case R.id.btnLibrary:
                analytics.logEvent("LOG_EVENT_CLICK_MAIN_GALLERY", new Bundle());
                MainNavigator.openGallery(this);
                break;
            case R.id.btnTemplate:
                analytics.logEvent("LOG_EVENT_CLICK_MAIN_TEMPLATE", new Bundle());
                MainNavigator.openTemplate(this);
                break;
            case R.id.btnMenu:
                analytics.logEvent("LOG_EVENT_CLICK_MAIN_SLIDE_MENU", new Bundle());
                drawerLayout.openDrawer(GravityCompat.START);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_temp);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // The returned preferences object is not kept.
        getSharedPreferences("save_rate", MODE_PRIVATE);
        initCrashReporting();
        findViews();
        createFolder();
        setClickListeners();
        initSlideMenu();
        setTransparentStatusBar();
        initLoadingView();
        Glide.with(this).asGif().load(R.raw.ic_gift_pro).into(imgGiftPro);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView stays null for VIP or ad-free users, because only loadAd assigns it.
        if (adView != null) adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
        // Pairs with adView.resume in onResume; the spinner is hidden whenever the screen leaves
        // the foreground.
        if(adLoadingView != null) adLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to MainNavigator.handlePermissionResult with this activity
        // and the grant codes.
        MainNavigator.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false)
                || PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
            layoutAds.setVisibility(View.GONE);
        } else if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false)
                && !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)
        ) {
            initViewPager();
            if (!adLoaded) {
                loadAd();
            }
        }

        if (PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false)) {
            layoutVipIap.setVisibility(View.GONE);
            imgAdsCross.setVisibility(View.GONE);
        }
        if (adView != null) adView.resume();
        checkRateShareIntent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives the clicks wired in MainActivity_ViewBinding, kept apart from onClick, which
     * handles the views wired in setClickListeners.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_ads_cross:
                startActivity(new Intent(this, CrossNewActivity.class));
                break;
            case R.id.layout_create_signature:
                MainNavigator.openCreateSignature(this);
                break;
            case R.id.layout_cteate_watermark:
                MainNavigator.openCreateWatermark(this);
                break;
            case R.id.layout_your_creation:
                MainNavigator.openCreatedList(this);
                break;
            case R.id.layout_vip_iap:
                startActivity(new Intent(this, PurchasedActivity.class));
                break;
        }
    }
}
