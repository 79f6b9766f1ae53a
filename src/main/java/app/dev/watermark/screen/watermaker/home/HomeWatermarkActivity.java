/*
 * Runs the app's home screen. It fills horizontal strips with device photos and videos, a grid of
 * downloadable logo templates plus locally saved projects, and the user's saved works, and it
 * drives the watermark flow that ends in WatermarkActivity. That flow needs a watermark choice and
 * picked media, in either order. The static flags hasBackground and pickedImages, together with
 * pathList and WatermarkTransform.bitmap, record what is ready, and routeAfterPick reads them
 * after each step to open the watermark picker, the media picker or WatermarkActivity. File, media
 * and saved-item loads run on plain worker threads and hand their results to the UI thread with
 * runOnUiThread; other screens report back through onActivityResult by request code, which always
 * ends by hiding the loading mask and reloading projects and saved works.
 */
package app.dev.watermark.screen.watermaker.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.activity.BaseActivity;
import app.dev.watermark.data.model.SavedItem;
import app.dev.watermark.data.local.dao.ResultCollector;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.data.remote.model.TemplateListData;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.feature.crossnew.CrossNewActivity;
import app.dev.watermark.screen.faq.FAQActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseChecker;
import app.dev.watermark.screen.iap.ProductLoader;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.my_project.ProjectComparator;
import app.dev.watermark.screen.picker_image.PickerImageFragment;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.screen.watermaker.home.template.TemplateAdapter;
import app.dev.watermark.screen.watermaker.home.template.VideoAdapter;
import app.dev.watermark.screen.watermaker.home.template.LogoTypeAdapter;
import app.dev.watermark.screen.watermaker.picker_watermark.PickerWatermarkFragment;
import app.dev.watermark.screen.watermaker.preview.WatermarkActivity;
import app.dev.watermark.screen.watermaker.works.WorksFragment;
import app.dev.watermark.animation.FileSaver;
import app.dev.watermark.animation.MediaLoader;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.AdConfig;
import app.dev.watermark.util.MediaUtils;
import app.dev.watermark.Constants;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.CrossAdMenuViewFactory;
import app.dev.watermark.util.MoreAppsHelper;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.util.RateDialog;
import app.dev.watermark.util.ResourceUrls;
import app.dev.watermark.ws_view.dialog.ExitDialog;
import app.dev.watermark.ws_view.watermark.WatermarkTransform;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import dev.com.camerafilter.R;

import media.gallery.data.source.MediaRepository;
import media.gallery.data.source.model.MediaItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implements PurchasesUpdatedListener so that it can be passed as the listener of both billing
 * clients built in queryPurchases. Its onPurchasesUpdated body is empty, so purchase updates are
 * not acted on here.
 */
public class HomeWatermarkActivity extends BaseActivity implements PurchasesUpdatedListener {
    private static final String LOG_TAG = HomeWatermarkActivity.class.getSimpleName();
    /**
     * Static, so it outlives this instance. True once pathList holds the media to watermark.
     * openPicker, the 432 result and the back-press branches clear it, and routeAfterPick reads it
     * to choose between opening the picker and launching WatermarkActivity.
     */
    public static boolean pickedImages = false;
    /**
     * Static flag read by routeAfterPick: false sends the user to the watermark picker, true means
     * a watermark choice is in place. It is set where WatermarkTransform.bitmap is assigned in
     * this class and on editor results with actions other than 3. It is cleared after the 432
     * result and when back closes either picker.
     */
    public static boolean hasBackground = false;
    private TextView txtMoreApp;
    TemplateAdapter templateAdapter;
    VideoAdapter photoAdapter;
    VideoAdapter videoAdapter;
    VideoAdapter worksAdapter;
    LogoTypeAdapter logoTypeAdapter;

    /**
     * The template the option dialog acts on. Its handlers download it by category and name, and
     * show its remote thumbnail.
     */
    public TemplateItem selectedTemplate;

    public ProjectItem selectedProject;

    /**
     * A single dialog created in onCreate and reused by template downloads and gallery decoding.
     * Each of those shows it, and its completion path dismisses it.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.tv_no_logo)
    View tvNoLogo;
    /**
     * The paths handed to WatermarkActivity. applyImages casts this to ArrayList, so whatever is
     * stored must be an ArrayList or the cast throws ClassCastException. applyPickedVideo always
     * stores one; the picker's list is stored as given.
     */
    private List<String> pathList;
    private PickerWatermarkFragment pickerWatermarkFragment;
    private PickerImageFragment pickerImageFragment;
    private WorksFragment worksFragment;
    private String selectedLogoType;
    @BindView(R.id.re_photo_gallery)
    RecyclerView rePhotoGallery;
    @BindView(R.id.re_video)
    RecyclerView reVideo;
    @BindView(R.id.re_logo)
    RecyclerView reLogo;
    @BindView(R.id.sp_logo)
    Spinner spLogo;
    @BindView(R.id.llCreateLogo)
    View llCreateLogo;
    @BindView(R.id.llYourWorks)
    View llYourWorks;
    @BindView(R.id.re_works)
    RecyclerView reWorks;
    @BindView(R.id.photoMore)
    View photoMore;
    @BindView(R.id.worksMore)
    View worksMore;
    private FirebaseAnalytics analytics;
    @BindView(R.id.img_help)
    ImageView imgHelp;
    @BindView(R.id.img_premium)
    View gift;
    @BindView(R.id.drawerLayoutBg)
    DrawerLayout drawerLayout;
    @BindView(R.id.menu_main)
    View btnMenu;
    @BindView(R.id.close_menu)
    View btnCloseMenu;
    /**
     * A full-screen cover raised while another screen or a download is starting. hideMask takes it
     * down, and onActivityResult always calls hideMask.
     */
    @BindView(R.id.maskLoading)
    View maskLoading;
    @BindView(R.id.shareApps)
    View share;
    @BindView(R.id.report)
    View report;
    @BindView(R.id.policy)
    View policy;
    @BindView(R.id.versionText)
    TextView txtVersion;
    private RelativeLayout layoutCreateWatermark;
    private RelativeLayout layoutJoinPro;
    private RelativeLayout layoutQa;
    @BindView(R.id.layout_contain_ad)
    RelativeLayout layoutContainAd;
    private View layoutPremium;
    @BindView(R.id.layout_premium_menu)
    LinearLayout layoutPremiumMenu;
    private RelativeLayout layoutMoreApp;
    private TextView txtGoPremium;
    @BindView(R.id.layout_ad_cross)
    RelativeLayout layoutAdCross;
    /**
     * The video waiting on the length check. checkVideoLimit sets it, and applyPickedVideo
     * consumes and clears it, so a repeat call with no new video returns at once.
     */
    private MediaItem pendingMedia;
    /**
     * Guard for downloadTemplateLogo. That method does nothing unless this is true and a template
     * is selected, and it clears the flag before requesting, so one request is made per set.
     */
    private boolean pendingTemplateDownload = false;
    /**
     * A single client used for both the template list and the template file downloads.
     */
    NetworkHelper networkHelper = new NetworkHelper();
    private ProductLoader productLoader;
    /**
     * The mode passed to CreateActivity: 0 for edit, 1 for background and 3 for PNG, as set by the
     * option dialog handlers. Value 3 also selects request code 846 instead of 845, so a
     * successful return opens the works screen on its watermark tab.
     */
    private int requestWatermark = 0;
    /**
     * Whether the picker was opened for video. applyImages forwards it as the isvideo extra, and
     * checkVideoLimit forces it to true.
     */
    private boolean isVideo = false;
    /**
     * The ad currently on screen, kept so that it can be destroyed when a newer ad replaces it and
     * in onDestroy.
     */
    private UnifiedNativeAd nativeAd;


    private ExitDialog exitDialog;

    /**
     * Set by the first back press at the root while the exit dialog is enabled, so the second
     * press finishes instead of showing the dialog again.
     */
    private boolean exitWarned = false;

    /**
     * Gates the exit dialog in onBackPressed. While false, back at the root finishes at once.
     */
    private boolean exitDialogEnabled = false;
    private BillingClient vipBillingClient;
    private BillingClient subsBillingClient;
    @BindView(R.id.layout_your_creation)
    LinearLayout layoutYourCreation;

    /**
     * The tab the works fragment opens on. Every caller sets it just before calling
     * showWorksFragment.
     */
    private WorksFragment.WorksTab worksTab = WorksFragment.WorksTab.IMAGE;

    public HomeWatermarkActivity() {
        new Random();
    }

    private void onQaMenuClick(View view) {
        analytics.logEvent("scr_main_menu_q_a", new Bundle());
        drawerLayout.closeDrawer(GravityCompat.START);
        openFaq();
    }

    /**
     * Template branch of save-as-PNG. With requestWatermark set to 3, the template is downloaded
     * and previewed, and the preview's result comes back under 846.
     */
    private void onPngDialogClick(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_png", new Bundle());
        requestWatermark = 3;
        applyTemplateChoice(selectedTemplate);
        dialog.dismiss();
    }

    private void onPremiumMenuClick(View view) {
        analytics.logEvent("scr_main_menu_premium", new Bundle());
        drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, IAPActivity.class));
    }

    /**
     * Project branch of Edit. Mode 0 opens the saved project in the editor through
     * openProjectEditor, whose result returns under 845.
     */
    private void onEditDialogClick(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_edit", new Bundle());
        requestWatermark = 0;
        openProjectEditor(selectedProject);
        dialog.dismiss();
    }

    /**
     * Project branch of Select background. The project's thumb.png is decoded straight into
     * WatermarkTransform.bitmap on the UI thread and the flag is raised. applyOrShow(false) then
     * opens the image picker, or goes to applyImages if media was already picked.
     */
    private void onBgDialogClick(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_bg", new Bundle());
        requestWatermark = 1;
        WatermarkTransform.bitmap = BitmapFactory.decodeFile(selectedProject.thumbPath);
        hasBackground = true;
        applyOrShow(false);
        dialog.dismiss();
    }

    private void onPremiumButtonClick(View view) {
        analytics.logEvent("scr_main_menu_premium_button", new Bundle());
        drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, IAPActivity.class));
    }

    /**
     * Project branch of Save PNG. Mode 3 opens the project in the editor under request 846.
     */
    private void onPngDialogTemplateClick(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_png", new Bundle());
        requestWatermark = 3;
        openProjectEditor(selectedProject);
        dialog.dismiss();
    }

    private void onMoreAppsClick(View view) {
        analytics.logEvent("scr_main_menu_more_apps", new Bundle());
        drawerLayout.closeDrawer(GravityCompat.START);
        openCrossAds();
    }

    /**
     * Each choice in the confirm dialog dismisses it and opens a fresh picker, in image or video
     * mode, with nothing preselected.
     */
    private void onSelectImagesClick(Dialog dialog, View view) {
        dialog.dismiss();
        openPicker(null, false);
    }

    /**
     * Opens the works screen on its image tab.
     */
    private void onYourCreationClick(View view) {
        analytics.logEvent("scr_main_click_your_creation", new Bundle());
        worksTab = WorksFragment.WorksTab.IMAGE;
        showWorksFragment();
    }

    private void onSelectVideosClick(Dialog dialog, View view) {
        dialog.dismiss();
        openPicker(null, true);
    }

    private void onMultiplePhotosClick(View view) {
        analytics.logEvent("scr_main_click_multiple_photos", new Bundle());
        openPicker(null, false);
    }

    /**
     * Fills the drawer's more-apps slot with a generated cross-promotion view. removeAllViews runs
     * first so that repeated calls don't stack views. onCreate calls this only for users without a
     * purchase.
     */
    private void setupMoreAppsView() {
        layoutMoreApp.removeAllViews();
        layoutMoreApp.addView(CrossAdMenuViewFactory.createCrossAdMenuView(this, AppSuggestions.createAppList()));
    }

    private void onMenuClick(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * The spinner's label is the filter. loadProjects and loadTemplateItems compare it with the
     * see-all and your-logo strings and with category names, so the reload must come after the
     * assignment.
     */
    private void onLogoTypeSelected(int position) {
        selectedLogoType = logoTypeAdapter.getItem(position);
        loadProjectsAsync();
    }

    /**
     * A cross-promotion view fills the ad slot at once. loadNativeAd later replaces it with a
     * native ad, or puts a fresh cross-promotion view back on failure. The listed IDs are set as
     * test devices on the global request configuration before the SDK is initialized. The
     * completion listener is empty, and loadNativeAd is called right after initialize rather than
     * from that callback.
     */
    private void setupNativeAds() {
        layoutAdCross.removeAllViews();
        layoutAdCross.addView(CrossAdViewFactory.createCrossAdView(this, AdConfig.getCrossAds()));
        List<String> testDeviceIds = Arrays.asList("E87015F27842CC990B0ECC1482E830C0", "E87015F27842CC990B0ECC1482E830C0", "B3EEABB8EE11C2BE770B684D95219ECB");
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        configurationBuilder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(configurationBuilder.build());
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        loadNativeAd();
    }

    private void onCloseMenuClick(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void onShareClick(View view) {
        analytics.logEvent("scr_main_menu_share_app", new Bundle());
        MoreAppsHelper.shareApp(this);
    }

    /**
     * Public entry used once storage may be read. The image query runs off the UI thread, and
     * onGalleryLoaded chains the video query after it.
     */
    public void refreshMediaAsync() {
        new Thread(() -> loadMediaItems()).start();
    }

    private void loadVideoItemsAsync() {
        new Thread(() -> loadVideoItems()).start();
    }

    /**
     * The collector is built on the calling thread and only queried on the worker thread.
     */
    private void loadSavedItemsAsync() {
        ResultCollector collector = new ResultCollector(this);
        new Thread(() -> loadSavedProjects(collector)).start();
    }

    private void onReportClick(View view) {
        analytics.logEvent("scr_main_menu_report", new Bundle());
        sendReportEmail();
    }

    /**
     * Each call builds a new picker fragment and resets pickedImages, so a previous selection is
     * dropped. Video mode allows one item and image mode up to 200; notify-when-full is enabled
     * only in video mode. Selections come back through onPickerSelected. The add and the show are
     * committed as two separate transactions on the same container.
     */
    public void openPicker(MediaItem preselect, boolean selectVideo) {
        isVideo = selectVideo;
        pickedImages = false;
        pickerImageFragment = new PickerImageFragment();
        pickerImageFragment.setSelectionListener(files -> onPickerSelected(files));
        pickerImageFragment.setSelectMode(1);
        pickerImageFragment.setMaxCount(selectVideo ? 1 : 200);
        pickerImageFragment.setPreselected(preselect);
        pickerImageFragment.setNotifyWhenFull(selectVideo);
        pickerImageFragment.setVideoMode(isVideo);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.flFragment, pickerImageFragment);
        transaction.commit();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(pickerImageFragment);
        transaction.commit();
    }

    /**
     * Action 2 asks CreateActivity to open an existing project by its directory name. The loading
     * mask is left visible, and onActivityResult removes it when the editor returns. The request
     * code is 846 for mode 3 and 845 otherwise.
     */
    private void openProjectEditor(ProjectItem p) {
        maskLoading.setVisibility(View.VISIBLE);
        Intent i = new Intent(this, CreateActivity.class);
        i.putExtra("what_action_from_intent", 2);
        i.putExtra("path_project", p.name);
        i.putExtra("request_watermark", requestWatermark);
        startActivityForResult(i, requestWatermark == 3 ? 846 : 845);
    }

    /**
     * Action 3 carries the path that FileSaver returned after a template download. No mask is
     * raised here because downloadTemplate already raised it.
     */
    private void openProjectPreview(String key) {
        Intent i = new Intent(this, CreateActivity.class);
        i.putExtra("what_action_from_intent", 3);
        i.putExtra("path_project", key);
        i.putExtra("request_watermark", requestWatermark);
        startActivityForResult(i, requestWatermark == 3 ? 846 : 845);
    }

    private void openFaq() {
        startActivity(new Intent(this, FAQActivity.class));
    }


    private void onPolicyClick(View view) {
        analytics.logEvent("scr_main_menu_policy", new Bundle());
        openPolicy();
    }


    /**
     * Opens a single-image system chooser so the user can use their own picture as the logo. The
     * result arrives as request 990 and is decoded by loadPickedImages. When no app can handle the
     * intent, a toast is shown instead.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 990);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The final step of the flow, reached only through routeAfterPick once both flags are true.
     * Both picker fragments are removed first, so neither is still showing when the user returns.
     * The result arrives as 432. The mask is hidden on a 1500 ms timer, and onActivityResult hides
     * it again on return.
     */
    private void applyImages() {
        Log.i(LOG_TAG, "applyImage: " + pathList.toString());
        maskLoading.setVisibility(View.VISIBLE);
        if (pickerWatermarkFragment != null && pickerWatermarkFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(pickerWatermarkFragment);
            transaction.commit();
        }
        if (pickerImageFragment != null && pickerImageFragment.isAdded()) {
            pickerImageFragment.refreshSelection();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(pickerImageFragment);
            transaction.commit();
        }
        Intent intent = new Intent(this, WatermarkActivity.class);
        // This cast needs pathList to be an ArrayList, as described on the field.
        ArrayList<String> pathList = (ArrayList<String>) this.pathList;
        intent.putStringArrayListExtra("pathList", pathList);
        intent.putExtra("isvideo", isVideo);
        startActivityForResult(intent, 432);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            hideMask();
        }, 1500);
    }

    /**
     * Both template actions, edit and save PNG, pass through here into downloadTemplate.
     * requestWatermark must be set beforehand, because the preview intent reads it after the
     * download.
     */
    public void applyTemplateChoice(TemplateItem logo) {
        applyTemplate(logo);
    }

    void applyTemplate(TemplateItem template) {
        downloadTemplate(template);
    }

    private void openCrossAds() {
        startActivity(new Intent(this, CrossNewActivity.class));
    }

    /**
     * The logo grid has two rows and scrolls horizontally. Picking a template or a project clears
     * the other selection before the option dialog opens, and that dialog relies on exactly one
     * being set. The create tile goes through the save-storage permission check, whose grant
     * arrives in onStorageGrantedForSave. The gallery tile opens the system image chooser.
     */
    private void setupTemplateLists() {
        templateAdapter = new TemplateAdapter();
        templateAdapter.setOnTemplateActionListener(new TemplateAdapter.OnTemplateActionListener() {
            @Override
            public void onTemplateSelected(TemplateItem logo) {
                selectedTemplate = logo;
                selectedProject = null;
                refreshSelectedLogo();
            }

            @Override
            public void onCreateSelected() {
                analytics.logEvent("scr_main_icon_create_watermark", new Bundle());
                StoragePermissions.ensureStorageForSave(HomeWatermarkActivity.this);
            }

            @Override
            public void onProjectSelected(ProjectItem project) {
                selectedProject = project;
                selectedTemplate = null;
                refreshSelectedLogo();
            }

            @Override
            public void onGallerySelected() {
                addLogoRequested();
            }
        });

        reLogo.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        reLogo.setAdapter(templateAdapter);

        // The spinner's adapter starts empty and is filled by the first template answer. Each
        // selection reloads the grid through onLogoTypeSelected.
        logoTypeAdapter = new LogoTypeAdapter(this);
        spLogo.setAdapter(logoTypeAdapter);
        spLogo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onLogoTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void onCreateWatermarkClick(View view) {
        analytics.logEvent("scr_main_menu_create_watermark", new Bundle());
        drawerLayout.closeDrawer(GravityCompat.START);
        StoragePermissions.ensureStorageForSave(this);

    }

    /**
     * Device photos appear in a two-row horizontal strip. Tapping one opens the image picker with
     * that photo preselected.
     */
    private void setupPhotoGallery() {
        photoAdapter = new VideoAdapter(Boolean.FALSE);
        photoAdapter.setOnVideoClickListener(item -> onPhotoClicked(item));
        rePhotoGallery.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        rePhotoGallery.setAdapter(photoAdapter);
    }

    /**
     * Tapping a video runs the same length check as a video picked inside the picker.
     */
    private void setupVideoGallery() {
        videoAdapter = new VideoAdapter(Boolean.TRUE);
        videoAdapter.setOnVideoClickListener(item -> onVideoClicked(item));
        reVideo.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        reVideo.setAdapter(videoAdapter);
    }

    /**
     * Called on the UI thread with the project entries already in items. The network answer
     * appends template entries after them, then two fixed tiles go at the front. Example with the
     * see-all filter, 3 projects and categories of 4 and 5 templates: 12 entries, so the no-logo
     * label is hidden, then 14 entries after the tiles, and a spinner of see all, your logo and
     * both category names. With the your-logo filter no category is scanned, so only projects
     * follow the tiles.
     */
    private void loadTemplateItems(List<TemplateSelection> items) {
        ResultCallback<TemplateListData> callback = new ResultCallback<TemplateListData>() {
            @Override
            public void onError(String error) {
                // Without templates the grid still lists the projects after the two fixed tiles.
                onSuccess(new TemplateListData());
            }

            @Override
            public void onSuccess(TemplateListData data) {
                List<String> spinnerItems = new ArrayList<>();
                spinnerItems.add(getString(R.string.see_all));
                spinnerItems.add(getString(R.string.your_logo));
                if (!selectedLogoType.equals(getString(R.string.your_logo))) {
                    for (int i = 0; i < data.categories.size(); i++) {
                        if (selectedLogoType.equals(getString(R.string.see_all))) {
                            for (int j = 0; j < data.categories.get(i).items.size(); j++) {
                                TemplateSelection selection = new TemplateSelection();
                                selection.template = data.categories.get(i).items.get(j);
                                items.add(selection);
                            }
                        } else {
                            // Only the selected category is listed in this case
                            if (!selectedLogoType.equals(data.categories.get(i).name)) {
                                continue;
                            }
                            for (int j = 0; j < data.categories.get(i).items.size(); j++) {
                                TemplateSelection selection = new TemplateSelection();
                                selection.template = data.categories.get(i).items.get(j);
                                items.add(selection);
                            }
                        }
                        spinnerItems.add(data.categories.get(i).name);
                    }
                }
                runOnUiThread(() -> {
                    // This check runs before the tiles are added, so it counts only projects and
                    // templates.
                    if (items.size() == 0) {
                        tvNoLogo.setVisibility(View.VISIBLE);
                    } else {
                        tvNoLogo.setVisibility(View.INVISIBLE);
                    }
                    TemplateSelection createSelection = new TemplateSelection();
                    createSelection.name = "create";
                    TemplateSelection gallerySelection = new TemplateSelection();
                    gallerySelection.name = "gallery";
                    // Inserting at index 0 twice puts create first and gallery second, ahead of
                    // all projects and templates.
                    items.add(0, gallerySelection);
                    items.add(0, createSelection);
                    templateAdapter.setItems(items);
                    // The spinner is filled only once, by the first answer with categories.
                    // onCreate sets the "see all" filter, so that load lists every category. Later
                    // filtered reloads leave the spinner entries and their positions unchanged.
                    if (logoTypeAdapter.getCount() == 0 && !data.categories.isEmpty()) {
                        logoTypeAdapter.setData(spinnerItems, null);
                    }
                });
            }
        };
        networkHelper.fetchTemplates(callback);
    }

    private void addLogoRequested() {
        pickImageFromGallery();
    }

    /**
     * The saved works strip. A tap opens ShareActivity for that file.
     */
    private void setupWorksGallery() {
        worksAdapter = new VideoAdapter(Boolean.FALSE);
        worksAdapter.setOnVideoClickListener(item -> onWorkClicked(item));
        reWorks.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        reWorks.setAdapter(worksAdapter);
    }

    /**
     * Shown by routeAfterPick when media was picked before any watermark choice. Its callbacks
     * mirror the logo grid's, so a choice here opens the same option dialog, whose actions bring
     * the flow back through applyOrShow.
     */
    private void showPickerWatermarkFragment() {
        pickerWatermarkFragment = new PickerWatermarkFragment();
        pickerWatermarkFragment.setOnWatermarkPickListener(new PickerWatermarkFragment.OnWatermarkPickListener() {
            @Override
            public void onTemplateSelected(TemplateItem template) {
                selectedTemplate = template;
                selectedProject = null;
                refreshSelectedLogo();
            }

            @Override
            public void onGallerySelected() {
                addLogoRequested();
            }

            @Override
            public void onProjectSelected(ProjectItem item) {
                selectedProject = item;
                selectedTemplate = null;
                refreshSelectedLogo();
            }

            @Override
            public void onCreateSelected() {
                StoragePermissions.ensureStorageForSave(HomeWatermarkActivity.this);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.flFragment, pickerWatermarkFragment);
        transaction.commit();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(pickerWatermarkFragment);
        transaction.commit();
    }


    /**
     * Images always pass. A video passes if MediaUtils reports it within 30000 ms, if that check
     * throws, or if the user has purchased. Example: a 45 s video from a user without a purchase
     * returns false, and checkVideoLimit then sends the user to the purchase screen.
     */
    private boolean isMediaValid(MediaItem item) {
        boolean isValid = false;
        if (MediaUtils.isVideo(item.getPath())) {
            try {
                isValid = MediaUtils.isWithinDuration(this, 30000, item.getPath());
            } catch (Exception e) {
                return true;
            }
            if (isValid == true) {
                return true;
            }
            if (PurchaseChecker.getInstance().hasPurchased(this)) {
                return true;
            } else return false;
        } else return true;
    }

    /**
     * Runs on a worker thread. Projects are listed only for the see-all and your-logo filters; a
     * category filter leaves the list empty, so only that category's templates appear. Each
     * subdirectory of files/projects is one project. Its thumb.png supplies the thumbnail path and
     * the modified date, and the list is then sorted with ProjectComparator.
     */
    private void loadProjects() {
        List<ProjectItem> projects = new ArrayList<>();
        List<TemplateSelection> items = new ArrayList<>();
        if (selectedLogoType.equals(getString(R.string.see_all)) || selectedLogoType.equals(getString(R.string.your_logo))) {
            File projectRoot = new File(getFilesDir(), "projects");
            if (projectRoot.exists()) {
                String[] names = projectRoot.list();
                if (names != null && names.length > 0) {
                    for (String name : names) {
                        ProjectItem project = new ProjectItem();
                        project.name = name;
                        project.thumbPath = projectRoot.getAbsolutePath() + "/" + name + "/thumb.png";
                        // The directory name must be epoch milliseconds. A name that is not a
                        // number makes Long.parseLong throw NumberFormatException, which ends this
                        // worker thread before the grid is refreshed.
                        project.date = formatDate(Long.parseLong(name));
                        project.path = projectRoot.getAbsolutePath() + "/" + name;
                        File thumbFile = new File(projectRoot, name + "/thumb.png");
                        // File.lastModified returns 0 when thumb.png is missing, which gives the
                        // epoch as the modified date.
                        project.modifiedDate = new Date(thumbFile.lastModified());
                        projects.add(project);
                    }
                }
                Collections.sort(projects, new ProjectComparator());
            }
            for (int i = 0; i < projects.size(); i++) {
                TemplateSelection selection = new TemplateSelection();
                selection.project = projects.get(i);
                items.add(selection);
            }
        }
        // The template request is started from the UI thread, with the project entries as its
        // starting list.
        runOnUiThread(() -> {
            loadTemplateItems(items);
        });
    }

    /**
     * Opens the three-action dialog for the current choice. Which handlers are attached depends on
     * which selection is set. The thumbnail comes from the template's remote URL or from the
     * project's thumb.png.
     */
    public void showOptionDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_option_template, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        Dialog dialog = builder.create();
        dialog.show();
        ImageView imvLogo = contentView.findViewById(R.id.imvLogo);
        View tvEdit = contentView.findViewById(R.id.tvEdit);
        View selectBg = contentView.findViewById(R.id.tvSelectBg);
        View tvSavePNG = contentView.findViewById(R.id.tvSavePNG);
        String url;
        // Each listener clears the other selection, so exactly one is set. Without a template,
        // selectedProject must be non-null, which refreshSelectedLogo ensures.
        if (selectedTemplate != null) {
            url = ResourceUrls.getLogoThumbUrl(selectedTemplate);
            com.bumptech.glide.Glide.with(this).load(url).into(imvLogo);
            tvEdit.setOnClickListener(view -> onEditProjectClick(dialog, view));
            selectBg.setOnClickListener(view -> onBgTemplateClick(url, dialog, imvLogo, view));
            tvSavePNG.setOnClickListener(view -> onPngDialogClick(dialog, view));
        } else {
            com.bumptech.glide.Glide.with(this).load(new File(selectedProject.thumbPath)).into(imvLogo);
            tvEdit.setOnClickListener(view -> onEditDialogClick(dialog, view));
            selectBg.setOnClickListener(view -> onBgDialogClick(dialog, view));
            tvSavePNG.setOnClickListener(view -> onPngDialogTemplateClick(dialog, view));
        }
    }

    /**
     * Template branch of Edit. Mode 0 is set, then the template is downloaded and previewed
     * through applyTemplateChoice.
     */
    private void onEditProjectClick(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_edit", new Bundle());
        requestWatermark = 0;
        applyTemplateChoice(selectedTemplate);
        dialog.dismiss();
    }

    private void onJoinProClick(View view) {
        analytics.logEvent("scr_main_menu_join_pro", new Bundle());
        drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, IAPActivity.class));
    }

    /**
     * The template thumbnail is loaded again, this time with a listener. Only on success does its
     * bitmap become WatermarkTransform.bitmap and the flow continue. On failure the dialog stays
     * open and the load error appears in a toast. The cast assumes the loaded resource is a
     * BitmapDrawable.
     */
    private void onBgTemplateClick(String url, Dialog dialog, ImageView imvLogo, View view) {
        analytics.logEvent("scr_main_dialog_click_bg", new Bundle());
        requestWatermark = 1;
        com.bumptech.glide.Glide.with(this).load(url).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(HomeWatermarkActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                WatermarkTransform.bitmap = ((BitmapDrawable) resource).getBitmap();
                hasBackground = true;
                applyOrShow(false);
                dialog.dismiss();
                return false;
            }
        }).into(imvLogo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 845) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK without an Intent counts as action 0. Action values other than 1, 2
                // and 3 are handled like 1.
                int action = data != null ? data.getIntExtra("Key_action", 0) : 0;
                if (action == 1) {
                    hasBackground = true;
                    applyOrShow(false);
                } else if (action == 2) {
                    hasBackground = true;
                    applyOrShow(true);
                } else if (action == 3) {
                    worksTab = WorksFragment.WorksTab.WATERMARK;
                    showWorksFragment();
                } else {
                    hasBackground = true;
                    applyOrShow(false);
                }
            }
        } else if (requestCode == 846) {
            if (resultCode == RESULT_OK) {
                worksTab = WorksFragment.WorksTab.WATERMARK;
                showWorksFragment();
            }
        } else if (requestCode == 432) {
            if (resultCode == RESULT_OK) {
                maybeShowRate();
            }
            // Both flags are cleared whatever the result, so the next watermark starts from an
            // empty state.
            pickedImages = false;
            hasBackground = false;
        } else if (requestCode == 9) {
            // Reached only after checkVideoLimit rejected a video. If a purchase now shows,
            // nothing more happens here; otherwise downloadTemplateLogo runs under its own guard.
            if (!PurchaseChecker.getInstance().hasPurchased(this)) {
                downloadTemplateLogo();
            }
        } else if (requestCode == 990) {
            if (resultCode == RESULT_OK) {
                loadPickedImages(data);
            }
        }
        // Runs after every result, including cancelled ones, so the project list and saved works
        // always reload on return, and the loading mask shown on leaving is taken down.
        hideMask();
        refreshAll();
    }

    private void maybeShowRate() {
        boolean isGood = PrefsHelper.getInstance(this).getBoolean("RATE_GOOD_EXCELLENT", false);
        // The stored count starts at 0 and is reset to 0, so count is at least 1. The dialog is then
        // shown after every successful export until RATE_GOOD_EXCELLENT is true, and the else
        // branch runs only if a negative count was stored.
        int count = PrefsHelper.getInstance(this).getInt("KEY_MAX_COUNT_RATE", 0) + 1;
        if (!isGood) {
            if (count >= 1) {
                RateDialog.show(this);
                PrefsHelper.getInstance(this).putInt("KEY_MAX_COUNT_RATE", 0);
            } else {
                PrefsHelper.getInstance(this).putInt("KEY_MAX_COUNT_RATE", count);
            }
        }
    }

    /**
     * Requests the product tied to the selected template's thumbnail URL with an empty callback,
     * and only while the activity is not finishing.
     */
    private void downloadTemplateLogo() {
        if (!pendingTemplateDownload || selectedTemplate == null) return;
        pendingTemplateDownload = false;
        String url = ResourceUrls.getLogoThumbUrl(selectedTemplate);
        if (!isFinishing()) {
            productLoader.requestProduct(url, new ProductLoader.Callback() {
            });
        }
    }

    /**
     * Called after every selection change. When neither selection is set, no dialog opens.
     */
    private void refreshSelectedLogo() {
        if (selectedTemplate != null || selectedProject != null) {
            showOptionDialog();
        }
    }

    /**
     * Builds a mail intent with the developer addresses, a subject and a prefilled body.
     * setPackage limits it to one mail client package, and it is then wrapped in a chooser titled
     * with the subject.
     */
    private void sendReportEmail() {
        String subject = getString(R.string.mail_subject);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.setPackage("com.google.android.gm");
        i.putExtra(Intent.EXTRA_EMAIL, Constants.DEVELOPER_EMAILS);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.sorry_experience) + "\n\n" + getString(R.string.write_problem) + "\n\n" + getString(R.string.my_problem));
        startActivity(Intent.createChooser(i, subject + ":"));
    }

    @OnClick({R.id.img_premium_iap, R.id.img_help})
    public void onViewClicked(View view) {
        int id = view.getId();
        Intent i;
        if (id == R.id.img_premium_iap) {
            analytics.logEvent("scr_main_click_premium", new Bundle());
            i = new Intent(HomeWatermarkActivity.this, IAPActivity.class);
        } else if (id == R.id.img_help) {
            analytics.logEvent("scr_main_click_help", new Bundle());
            i = new Intent(HomeWatermarkActivity.this, FAQActivity.class);
        } else {
            return;
        }
        startActivity(i);
    }

    /**
     * Photos are set first and then the video query starts, so the two strips fill in that order.
     */
    private void onGalleryLoaded(List<MediaItem> files) {
        photoAdapter.setVideos(files);
        loadVideoItemsAsync();
    }

    /**
     * show chooses the picker mode if routeAfterPick opens the picker: true for video, false for
     * images.
     */
    private void applyOrShow(boolean show) {
        routeAfterPick(show, false);
    }

    /**
     * Both outcomes are moved onto the UI thread with runOnUiThread before touching dialogs or
     * views. On success the resulting path goes to the preview, and the loading mask stays up
     * until onActivityResult. On failure the progress dialog and the mask are cleared and the
     * error is shown.
     */
    private void loadLogoFile(String filePath) {
        FileSaver.loadProject(this, filePath, new FileSaver.ProjectLoadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                runOnUiThread(() -> {
                    String path = (String) data;
                    progressDialog.dismiss();
                    openProjectPreview(path);
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    hideMask();
                    Toast.makeText(HomeWatermarkActivity.this, error, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * The decision point for every path of the flow. Example: with media picked first,
     * pickedImages is true and hasBackground false, so the watermark picker opens; after a logo
     * choice the flag is true and the next call reaches applyImages. With a logo chosen first, the
     * media picker opens in the mode given by show.
     */
    private void routeAfterPick(boolean show, boolean selectVideo) {
        if (!hasBackground) {
            showPickerWatermarkFragment();
        } else {
            if (!pickedImages) {
                if (selectVideo) {
                    showConfirmPickerDialog();
                } else {
                    openPicker(null, show);
                }
            } else {
                applyImages();
            }
        }
    }

    /**
     * Decoding runs on a worker thread behind the progress dialog, and onDownloadDone closes the
     * dialog.
     */
    private void loadPickedImages(Intent intent) {
        progressDialog.show();
        new Thread(() -> {
            loadPickedImagesAsync(intent);
        }).start();
    }

    /**
     * Formats epoch milliseconds in the default time zone as day - month - year, with spaces
     * around the dashes. For example, 0 in a UTC zone gives 01 - 01 - 1970.
     */
    private String formatDate(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        return DateFormat.format("dd - MM - yyyy", cal).toString();
    }

    /**
     * Queries device images on a worker thread and hands the result to the UI thread before any
     * adapter is touched.
     */
    private void loadMediaItems() {
        MediaRepository repository = new MediaRepository(this);
        List<MediaItem> result = repository.getImages();
        runOnUiThread(() -> {
            onGalleryLoaded(result);
        });
    }

    private void loadVideoItems() {
        List<MediaItem> result = new MediaLoader(this).getVideos();
        runOnUiThread(() -> {
            onVideosLoaded(result);
        });
    }

    /**
     * Turns the checked video into a one-item path list and marks media as picked before routing.
     * routeAfterPick then opens the watermark picker, or goes to applyImages if a watermark is
     * already chosen.
     */
    private void applyPickedVideo() {
        if (pendingMedia == null) return;
        List<String> list = new ArrayList<>();
        list.add(pendingMedia.getPath());
        pendingMedia = null;
        pickedImages = true;
        pathList = list;
        applyOrShow(false);
    }

    /**
     * The download key is category/name. A null template returns before any dialog is shown. On
     * failure, the error text is replaced by the no-connection message when the device is offline,
     * and the progress dialog and mask are cleared. On success, loadLogoFile takes over and
     * dismisses them itself.
     */
    private void downloadTemplate(TemplateItem template) {
        if (template == null) return;
        progressDialog.show();
        maskLoading.setVisibility(View.VISIBLE);
        String name = template.category + "/" + template.name;
        networkHelper.downloadTemplate(name, new ResultCallback<String>() {
            @Override
            public void onError(String error) {
                String msg = error;
                if (!NetworkUtil.isConnected(HomeWatermarkActivity.this)) {
                    msg = getString(R.string.no_connection);
                }
                Toast.makeText(HomeWatermarkActivity.this, msg, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                hideMask();
            }

            @Override
            public void onSuccess(String data) {
                loadLogoFile(data);
            }
        });
    }

    private void loadProjectsAsync() {
        new Thread(() -> loadProjects()).start();
    }

    /**
     * Runs on a worker thread. A clip with more than one item is decoded item by item; a single
     * pick, or a clip with one item, is read from getData. Only the first bitmap becomes
     * WatermarkTransform.bitmap. Any exception is swallowed and the flags stay as they were, for
     * example the IndexOutOfBoundsException when an empty clip leaves the list empty.
     * onDownloadDone is still posted, so routing continues either way.
     */
    private void loadPickedImagesAsync(Intent intent) {
        try {
            List<Bitmap> list = new ArrayList<>();
            if (intent.getClipData() != null && intent.getClipData().getItemCount() != 1) {
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    Uri uri = intent.getClipData().getItemAt(i).getUri();
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        list.add(BitmapFactory.decodeStream(in, null, new BitmapFactory.Options()));
                    }
                }
            } else {
                try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
                    list.add(BitmapFactory.decodeStream(in, null, new BitmapFactory.Options()));
                }
            }
            hasBackground = true;
            WatermarkTransform.bitmap = list.get(0);
        } catch (Exception e) {
        }
        runOnUiThread(() -> {
            onDownloadDone();
        });
    }

    /**
     * A loaded ad is dropped if the activity is destroyed, finishing or changing configuration.
     * Otherwise it destroys and replaces the previous ad and is bound into a freshly inflated
     * view. Video ads start muted. On a load failure, the cross-promotion view is put back into
     * the slot.
     */
    private void loadNativeAd() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.native_screen_main));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        unifiedNativeAd.destroy();
                        return;
                    }
                }
                if (isFinishing() || isChangingConfigurations()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateNativeAd(unifiedNativeAd, adView);
                layoutAdCross.removeAllViews();
                layoutAdCross.addView(adView);
            }
        });

        VideoOptions options = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(options)
                .build();
        builder.withNativeAdOptions(adOptions);
        com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                layoutAdCross.removeAllViews();
                layoutAdCross.addView(CrossAdViewFactory.createCrossAdView(HomeWatermarkActivity.this, AdConfig.getCrossAds()));
            }
        };
        builder.withAdListener(adListener);
        com.google.android.gms.ads.AdLoader adLoader = builder.build();
        com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        adLoader.loadAd(requestBuilder.build());
    }

    /**
     * Shows the version label followed by the installed versionName. If the package lookup fails,
     * the stack trace is printed and the text is left as laid out.
     */
    private void setVersionText() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtVersion.setText(getString(R.string.version_app) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads both the logo grid and the saved works strip, each on its own worker thread.
     */
    private void refreshAll() {
        loadProjectsAsync();
        loadSavedItemsAsync();
    }

    /**
     * Every asset view is registered on the ad view before setNativeAd. A missing icon is set to
     * GONE while other missing assets are INVISIBLE, so only the icon gives up its space in the
     * layout.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {
            // Register video lifecycle callbacks with the video controller.
            vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * An empty result hides the header and the strip together. A non-empty result shows both and
     * replaces the adapter's data.
     */
    private void onSavedItemsLoaded(List<MediaItem> result) {
        if (result.size() == 0) {
            llYourWorks.setVisibility(View.GONE);
            reWorks.setVisibility(View.GONE);
        } else {
            llYourWorks.setVisibility(View.VISIBLE);
            reWorks.setVisibility(View.VISIBLE);
            worksAdapter.setVideos(result);
        }
    }


    /**
     * Asks whether to pick images or videos; each choice opens the picker in that mode.
     */
    private void showConfirmPickerDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_confirm_picker, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        View imgSelectImages = view.findViewById(R.id.txt_select_images);
        View imgSelectVideos = view.findViewById(R.id.txt_select_videos);
        imgSelectImages.setOnClickListener(view1 -> onSelectImagesClick(dialog, view1));
        imgSelectVideos.setOnClickListener(view1 -> onSelectVideosClick(dialog, view1));
    }


    /**
     * The tapped photo becomes the preselected item of a new image picker.
     */
    private void onPhotoClicked(MediaItem item) {
        openPicker(item, false);
    }

    /**
     * Only the first path decides the kind, so files must hold at least one entry. A video goes
     * through the length check alone. Anything else stores the whole list and routes on.
     */
    private void onPickerSelected(List<String> files) {
        if (MediaUtils.isVideo(files.get(0))) {
            // The times are zero because only the path is read by isMediaValid and
            // applyPickedVideo.
            checkVideoLimit(new MediaItem(files.get(0), 0L, 0L));
            if (pickerImageFragment != null) pickerImageFragment.refreshSelection();
        } else {
            pickedImages = true;
            pathList = files;
            retryApply();
        }
    }

    private void retryApply() {
        applyOrShow(false);
    }

    /**
     * Opens two billing connections, one for one-time purchases and one for subscriptions, and
     * mirrors their state into preferences. Each purchase is matched on its first SKU only. An
     * empty or null list writes false. A non-empty list with no match leaves the stored flag
     * unchanged.
     */
    private void queryPurchases(String key) {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        vipBillingClient = builder.build();
        vipBillingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                // Example: a single in-app purchase whose first SKU is the upgrade key writes
                // true, and no purchases at all writes false.
                List<Purchase> list = vipBillingClient.queryPurchases("inapp").getPurchasesList();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String iskr = list.get(i).getSkus().get(0);
                        if (iskr.equals("key_upgrade_vip_version")) {
                            PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("PRE_BUY_LIFE_TIME", true);
                        }
                    }
                } else {
                    PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("PRE_BUY_LIFE_TIME", false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("TAG", "onBillingServiceDisconnected: ");
            }
        });

        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.enablePendingPurchases();
        billingClientBuilder.setListener(this);
        subsBillingClient = billingClientBuilder.build();
        subsBillingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                List<Purchase> list = subsBillingClient.queryPurchases("subs").getPurchasesList();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String iskr = list.get(i).getSkus().get(0);
                        // key is the subscription SKU that onCreate passes in.
                        if (iskr.equals(key)) {
                            PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
                        }
                    }
                } else {
                    PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> list) {
    }

    private void hideMask() {
        maskLoading.setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread. It reads every saved item from the collector and posts the
     * converted list to the UI thread.
     */
    private void loadSavedProjects(ResultCollector collector) {
        List<SavedItem> list = collector.getAll();
        List<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SavedItem e = list.get(i);
            // The saved item's path goes in as the media path, which onWorkClicked later sends as
            // EXTRA_SAVED. Its date fills both time fields.
            items.add(new MediaItem(e.getPath(), e.getDate().getTime(), e.getDate().getTime()));
        }
        runOnUiThread(() -> {
            onSavedItemsLoaded(items);
        });
    }

    /**
     * The policy link opens only if some app handles ACTION_VIEW for this URI. Otherwise a toast
     * is shown.
     */
    private void openPolicy() {
        Uri uri = Uri.parse("https://policy.example/watermark.html");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager manager = getPackageManager();
        if (i.resolveActivity(manager) != null) {
            startActivity(i);
        } else {
            Toast.makeText(HomeWatermarkActivity.this, "Device not supported!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onVideosLoaded(List<MediaItem> files) {
        videoAdapter.setVideos(files);
    }

    /**
     * Stores the video as pending and switches to video mode before the check. A passing video
     * continues at once through applyPickedVideo. A rejected one opens the purchase screen with
     * the limit flag under request 9, and pendingMedia stays set.
     */
    private void checkVideoLimit(MediaItem item) {
        pendingMedia = item;
        isVideo = true;
        if (isMediaValid(item)) {
            applyPickedVideo();
        } else {
            Intent intent = new Intent(this, IAPActivity.class);
            intent.putExtra("KEY_LIMIT_VIDEO", true);
            startActivityForResult(intent, 9);
        }
    }

    /**
     * The share screen's result comes back under 845, so its RESULT_OK is routed by Key_action
     * just like an editor result.
     */
    private void onWorkClicked(MediaItem item) {
        Intent i = new Intent(this, ShareActivity.class);
        i.putExtra("EXTRA_SAVED", item.getPath());
        startActivityForResult(i, 845);
    }

    /**
     * Follows the same path as a video picked inside the picker.
     */
    private void onVideoClicked(MediaItem item) {
        checkVideoLimit(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @SuppressLint("WrongConstant")
    private void bindClickListeners() {
        llCreateLogo.setOnClickListener(view -> onCreateLogoClick(view));
        layoutYourCreation.setOnClickListener(view -> onYourCreationClick(view));
        photoMore.setOnClickListener(view -> onMultiplePhotosClick(view));
        btnMenu.setOnClickListener(view -> onMenuClick(view));
        btnCloseMenu.setOnClickListener(view -> onCloseMenuClick(view));
        share.setOnClickListener(view -> onShareClick(view));
        report.setOnClickListener(view -> onReportClick(view));
        policy.setOnClickListener(view -> onPolicyClick(view));
        layoutCreateWatermark.setOnClickListener(view -> onCreateWatermarkClick(view));
        layoutJoinPro.setOnClickListener(view -> onJoinProClick(view));
        layoutQa.setOnClickListener(view -> onQaMenuClick(view));
        layoutPremium.setOnClickListener(view -> onPremiumMenuClick(view));
        txtGoPremium.setOnClickListener(view -> onPremiumButtonClick(view));
        layoutMoreApp.setOnClickListener(view -> onMoreAppsClick(view));
    }

    /**
     * The same permission gate as the create tile; a grant opens the editor through
     * onStorageGrantedForSave.
     */
    private void onCreateLogoClick(View view) {
        analytics.logEvent("scr_main_click_logo_maker", new Bundle());
        StoragePermissions.ensureStorageForSave(this);

    }

    /**
     * The end of gallery decoding. Closes the progress dialog and routes on, so the image picker
     * opens next if media is still missing.
     */
    private void onDownloadDone() {
        progressDialog.dismiss();
        applyOrShow(false);
    }

    /**
     * Each call makes a new fragment on the tab held in worksTab and replaces whatever is in the
     * container, including a picker.
     */
    private void showWorksFragment() {
        worksFragment = new WorksFragment();
        worksFragment.setCurrentTab(worksTab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flFragment, worksFragment);
        transaction.commit();
    }

    /** StoragePermissions calls this once storage may be written: the editor opens. */
    void onStorageGrantedForSave() {
        openCreate();
    }

    /** StoragePermissions calls this once storage may be read: the photo and video strips fill. */
    void onStorageGrantedForLoad() {
        refreshMediaAsync();
    }

    /**
     * Action 1 starts a new project in mode 0, and the result returns under 845.
     */
    public void openCreate() {
        Intent i = new Intent(this, CreateActivity.class);
        i.putExtra("what_action_from_intent", 1);
        i.putExtra("request_watermark", 0);
        startActivityForResult(i, 845);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        if (pickerWatermarkFragment != null && pickerWatermarkFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(pickerWatermarkFragment);
            transaction.commit();
            pickedImages = false;
            hasBackground = false;
        } else if (pickerImageFragment != null && pickerImageFragment.isAdded()) {
            if (pickerImageFragment.handleBack()) {
                pickedImages = false;
                hasBackground = false;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(pickerImageFragment);
                transaction.commit();
            } else {
                return;
            }
        } else if (worksFragment != null && worksFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(worksFragment);
            transaction.commit();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }else {
                // With the dialog enabled, the first press only shows it and the second finishes.
                // If the dialog is missing on the second press, finish below is still reached.
                if (exitDialogEnabled) {
                    if (exitWarned) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                            finish();
                        }
                    } else {
                        exitWarned = true;
                        if (exitDialog != null)
                            exitDialog.show();
                        return;
                    }
                }
                finish();
                return;
        }
        maskLoading.setVisibility(View.GONE);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_watermark);
        ButterKnife.bind(this);
        queryPurchases("key_buy_monthly_plan");
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_main_open", new Bundle());
        layoutCreateWatermark = findViewById(R.id.layout_create_watermark);
        layoutJoinPro = findViewById(R.id.layout_join_pro);
        layoutQa = findViewById(R.id.layout_q_a);
        txtGoPremium = findViewById(R.id.txt_go_premium);
        layoutPremium = findViewById(R.id.layout_premium);
        layoutMoreApp = findViewById(R.id.layout_more_app);
        txtMoreApp = findViewById(R.id.txt_more_app);
        if (!PurchaseChecker.getInstance().hasPurchased(this)) {
            setupNativeAds();
            setupMoreAppsView();
        } else {
            layoutContainAd.setVisibility(View.GONE);
            layoutPremiumMenu.setVisibility(View.GONE);
            txtMoreApp.setVisibility(View.GONE);
        }
        selectedLogoType = getString(R.string.see_all);
        // The global root for MediaUtils, set before any worker thread starts.
        MediaUtils.rootPath = getFilesDir().getAbsolutePath();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        setupPhotoGallery();
        setupVideoGallery();
        setupWorksGallery();
        setupTemplateLists();
        StoragePermissions.ensureStorageForLoad(this);
        loadProjectsAsync();
        loadSavedItemsAsync();
        bindClickListeners();
        setVersionText();
    }

    @Override
    protected void onDestroy() {
        // The native ad is released before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onResume() {
        super.onResume();
    }
}
