/*
 * Shows one saved image, whose file path arrives in EXTRA_SAVED, and lets the user share it to
 * several apps, set it as wallpaper or leave. Unless VIP or remove-ads is stored, onCreate loads a
 * banner with a cross-promotion pager as its fallback. Each onResume raises a persisted open
 * counter and preloads an interstitial once its click counter reaches 1. onClick handles the back
 * arrow and onViewClicked dispatches the other buttons by id. The wallpaper flow decodes the file
 * off the main thread and then shows an ad or opens CongratActivity, gated by the flags
 * shareAllowed, wallpaperSet and resumed, which clicks and lifecycle callbacks set.
 */
package app.dev.watermark.feature.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.common.ads.AdsCounter;
import app.dev.watermark.screen.widgets.congrat.CongratActivity;
import app.dev.watermark.feature.cross.AdsCrossAdapter;
import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.feature.saved.SavedActivity;
import app.dev.watermark.util.AdConfig;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.RateDialog;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jackandphantom.circularimageview.RoundedImage;

import dev.com.camerafilter.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgRate;

    private AdView adView;
    private RoundedImage shareImage;
    private InterstitialAd artworkInterstitial;
    private ProgressDialog progressDialog;

    RelativeLayout layoutAds;
    RelativeLayout layoutArtwork;
    RelativeLayout layoutShareBtn;
    private ViewPager viewPager;
    ImageView imgPreview;
    private TextView backButton;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private Animation clickAnimation;

    /**
     * Starts true, so the first wallpaper tap on a visit is accepted.
     */
    private boolean shareAllowed = true;
    /**
     * Set by the wallpaper button and cleared by onResume or a failed set; its current value is
     * also passed to CongratActivity as EXTRA_SET_WALLPAPER.
     */
    private boolean wallpaperSet = false;
    private ImageViewTouch previewImage;
    /**
     * True between onResume and onStop; interstitials are only marked ready or shown while it
     * holds, so an ad that finishes loading while the screen is stopped stays unmarked.
     */
    private boolean resumed = true;
    /**
     * Written by the banner callbacks; onCreate reads it only before the first request, when it is
     * still false.
     */
    private boolean adLoaded;
    /**
     * True only after the wallpaper interstitial loaded while resumed; closing or a load failure
     * clears it, which lets loadAdsIfNeeded request a fresh one.
     */
    private boolean wallpaperAdReady;
    private InterstitialAd wallpaperInterstitial;
    private SpinKitView spinner;
    private FirebaseAnalytics analytics;
    private String imagePath;
    /**
     * Same rule as wallpaperAdReady, for the interstitial tied to the artwork button.
     */
    private boolean artworkAdReady;
    private boolean artworkClicked;
    ImageView imgGift;

    private void setupBackButton(){
        backButton.setOnClickListener(this);
    }

    /**
     * A missing or zero requestShareFrom extra just finishes; any other value, e.g. 1, goes
     * through openMain, which starts MainActivity and then finishes.
     */
    private void finishOrOpenMain(){
        int requestShareFrom = getIntent().getIntExtra("requestShareFrom",0);
        if (requestShareFrom == 0){
            finish();
        } else {
            openMain();
        }
    }

    private void handleBackAction(){
        finishOrOpenMain();
    }

    /**
     * Stores KEY_RATE_SHARE_TO_MAIN as false when the extra equals VALUE_RATE_SAVED_TO_SHARE and
     * as true when the extra is absent; any other string leaves the stored value unchanged.
     */
    private void saveRateState(){
        String intentRate = getIntent().getStringExtra("KEY_RATE_SAVED_TO_SHARE");
        if (intentRate != null){
            if (intentRate.equals("VALUE_RATE_SAVED_TO_SHARE")){
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_RATE_SHARE_TO_MAIN",false);
            } else {
                return;
            }
        } else {
            PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_RATE_SHARE_TO_MAIN",true);
        }
    }


    private void openMain(){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes the activities above an existing MainActivity in the task instead of
        // stacking another copy on top of this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_RATE_SHARE_TO_MAIN","VALUE_RATE_SHARE_TO_MAIN");
        startActivity(intent);
        finish();
    }
    /**
     * Reads the persisted open counter from the save_rate preferences, or 0 before the first save.
     */
    private int getAdsCount() {
        return prefs.getInt("EXTRA_ADS", 0);
    }

    /**
     * imagePath is dereferenced by replace, so the activity has to be started with EXTRA_SAVED;
     * the thumbnail and the zoomable full-screen view both load the same path.
     */
    private void loadPreview() {
        previewImage = findViewById(R.id.imvPreview);
        previewImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        imagePath = getIntent().getStringExtra("EXTRA_SAVED");
        Glide.with(this).load(imagePath).into(shareImage);
        Glide.with(this).load(imagePath).into(previewImage);

        // Strips the external storage root for display, e.g. /storage/emulated/0/Pictures/a.jpg is
        // shown as /Pictures/a.jpg; a path outside that root is shown whole.
        String path = imagePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        TextView pathTv = findViewById(R.id.tvPath);
        pathTv.setText(getString(R.string.path_save) + " " + path);
    }

    /**
     * The banner and the cross-promotion pager share one slot: a loaded banner replaces the pager,
     * while on failure the pager stays visible; either way the spinner is hidden.
     */
    private void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
                viewPager.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
                adView.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
        });
    }

    private void bindViews() {
        shareImage = findViewById(R.id.img_share);
        backButton = findViewById(R.id.img_back);

        // previewImage is assigned in loadPreview, which onCreate runs right after this, so it
        // exists before any tap; onBackPressed hides it again.
        shareImage.setOnClickListener(v -> previewImage.setVisibility(View.VISIBLE));
    }

    /**
     * Pages through the cross-promotion entries from AdConfig, inset by 10 pixels on each side.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.viewPager);
        AdsCrossAdapter adapter = new AdsCrossAdapter(AdConfig.getCrossAds(), this);
        viewPager.setAdapter(adapter);
        viewPager.setPadding(10, 0, 10, 0);
    }

    /**
     * Builds the interstitial for the artwork button. Closing it resets that button's click
     * counter to 0, so the count starts over, and then carries out the navigation the click would
     * have done.
     */
    private void setupArtworkAd() {
        artworkInterstitial = new InterstitialAd(this);
        artworkInterstitial.setAdUnitId(getString(R.string.full_screen_back_share));

        artworkInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                artworkAdReady = false;

                PrefsHelper.getInstance(ShareActivity.this).putInt("EXTRA_ADS_CLICK_ARTWORK_SHARE",0);
                openSavedOrFinish();

            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                artworkAdReady = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // isLoaded is checked again and the screen has to be resumed, so the ad is only
                // marked ready when it can be shown on a visible screen.
                if (artworkInterstitial.isLoaded() && resumed) {
                    artworkAdReady = true;
                }
            }
        });
    }

    /**
     * Builds the interstitial for the wallpaper flow. Closing it resets KEY_CLICK_SET_WALLPAPER to
     * 0 and then opens the congrat screen the set would have led to.
     */
    private void setupWallpaperAd() {
        wallpaperInterstitial = new InterstitialAd(this);
        wallpaperInterstitial.setAdUnitId(getString(R.string.full_screen_wallpaper));

        wallpaperInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                wallpaperAdReady = false;
                PrefsHelper.getInstance(ShareActivity.this).putInt("KEY_CLICK_SET_WALLPAPER",0);
                openCongrat();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                wallpaperAdReady = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The same guard as the artwork ad: ready is only set while the screen is resumed.
                if (wallpaperInterstitial.isLoaded() && resumed) {
                    wallpaperAdReady = true;
                }
            }
        });
    }

    private void loadAnimations() {
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        AnimationUtils.loadAnimation(this, R.anim.anim_left_right);
        AnimationUtils.loadAnimation(this, R.anim.anim_right_left);
    }

    /**
     * Runs on every onResume. An interstitial is requested only for users without VIP or
     * remove-ads, only once its click counter is at least 1 and only if it is not already ready.
     * The first click of each kind therefore never shows an ad and preloads one for the second;
     * e.g. after one wallpaper set the counter is 1, the next resume loads the ad, and the second
     * set can show it.
     */
    private void loadAdsIfNeeded() {
        if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION",false) && !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS",false) ) {
            if (PrefsHelper.getInstance(this).getInt("EXTRA_ADS_CLICK_ARTWORK_SHARE",0) >= 1 && !artworkAdReady) {
                setupArtworkAd();
                requestArtworkAd();
            }
        }

        if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION",false) && !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS",false) ) {
            if (PrefsHelper.getInstance(this).getInt("KEY_CLICK_SET_WALLPAPER",0) >= 1 && !wallpaperAdReady) {
                setupWallpaperAd();
                requestWallpaperAd();
            }
        }
    }


    /**
     * Does nothing unless setupArtworkAd has created the interstitial.
     */
    private void requestArtworkAd() {
        if (artworkInterstitial != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            artworkInterstitial.loadAd(adRequest);
        }
    }

    private void requestWallpaperAd() {
        if (wallpaperInterstitial != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            wallpaperInterstitial.loadAd(adRequest);
        }
    }

    /**
     * Uses a SpinKit style picked by its position in the Style enum as the loading indicator,
     * which the banner callbacks hide.
     */
    private void setupSpinner() {
        spinner = findViewById(R.id.spin_kit);
        Sprite spinnerView = SpriteFactory.create(Style.values()[9]);
        spinner.setIndeterminateDrawable(spinnerView);
    }

    /**
     * Writes the shared AdsCounter.count under EXTRA_ADS; apply persists it asynchronously.
     */
    private void saveAdsCount() {
        prefsEditor = prefs.edit();
        prefsEditor.putInt("EXTRA_ADS", AdsCounter.count);
        prefsEditor.apply();
    }

    /**
     * Status bar colouring exists from Lollipop on; the translucent flag has to be cleared and
     * DRAWS_SYSTEM_BAR_BACKGROUNDS added, or setStatusBarColor has no visible effect.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_application));
        }
    }

    /**
     * Decodes imagePath in doInBackground and applies it in onPostExecute on the main thread.
     * Success continues in onWallpaperSet; an IOException dismisses the progress dialog and
     * reopens both gates so the user can retry or go back.
     */
    @SuppressLint("StaticFieldLeak")
    private void setWallpaper() {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                return BitmapFactory.decodeFile(imagePath, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    wallpaperManager.setBitmap(bitmap);
                    onWallpaperSet();
                } catch (IOException e) {
                    progressDialog.dismiss();
                    wallpaperSet = false;
                    shareAllowed = true;
                    Toast.makeText(ShareActivity.this, R.string.error_general, Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();

    }

    private void onWallpaperSet() {
        progressDialog.dismiss();
        // Trace: a stored 0 becomes 1, is saved, and congrat opens without an ad. A stored 1
        // becomes 2 and is not saved, so the counter stays at 1 and every later set tries the ad
        // until closing it resets the counter to 0.
        int timeClick = PrefsHelper.getInstance(this).getInt("KEY_CLICK_SET_WALLPAPER",0);
        timeClick++;
        // From the second time on, show the interstitial when it is ready
        if (timeClick >= 2) {
            if (wallpaperAdReady && resumed) {
                wallpaperInterstitial.show();
            } else {
                openCongrat();
            }
        } else {
            PrefsHelper.getInstance(this).putInt("KEY_CLICK_SET_WALLPAPER",timeClick);
            openCongrat();
        }
    }

    /**
     * Does not finish this screen, so returning from congrat resumes here, and onResume clears
     * wallpaperSet. When reached directly from onWallpaperSet the flag passed is still true.
     */
    private void openCongrat() {
        Intent intent = new Intent(ShareActivity.this, CongratActivity.class);
        intent.putExtra("EXTRA_SET_WALLPAPER", wallpaperSet);
        startActivity(intent);
    }

    /**
     * Unlike finishOrOpenMain, a non-zero requestShareFrom opens SavedActivity and leaves this
     * activity in place.
     */
    private void openSavedOrFinish() {
        Bundle bundle = getIntent().getExtras();
        int requestShareFrom = bundle.getInt("requestShareFrom",0);
        if (requestShareFrom == 0){
            finish();
        } else {
            Intent intent = new Intent(ShareActivity.this, SavedActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Grants read permission so the receiving app can open a FileProvider content uri; with no
     * target package the system resolves the handler.
     */
    private void shareImage(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpg");
        startActivity(shareIntent);
    }

    /**
     * Checks installation first because an intent limited to an absent package has no handler.
     * Only com.whatsapp gets the WhatsApp message; every other package gets the Twitter one.
     */
    private void shareToApp(String packagename, Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        if (isPackageInstalled(packagename)) {
            shareIntent.setPackage(packagename);
            startActivity(Intent.createChooser(shareIntent, "Share to"));
        } else {
            String message;
            if (packagename.equals("com.whatsapp")) {
                message = getString(R.string.whatsapp_not_install);
            } else {
                message = getString(R.string.twitter_not_install);
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and this turns that into
     * false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Full-screen preview dialog with share, close and set-wallpaper buttons. Its wallpaper button
     * goes through setWallpaperFromPath, which skips the click counter, the interstitial and the
     * gates used by the share-button flow.
     */
    private void showPreviewDialog(String path) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_image);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears blur-behind so the screen behind the translucent dialog is not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ImageView imgPreview = dialog.findViewById(R.id.img_preview);
        ImageView shareBtn = dialog.findViewById(R.id.img_share);
        ImageView closeBtn = dialog.findViewById(R.id.img_close);
        LinearLayout setWallpaperBtn = dialog.findViewById(R.id.layout_wallpaper);

        Glide.with(this).load(path).into(imgPreview);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path == null) {
                    return;
                }
                final File file = new File(path);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(ShareActivity.this, "dev.com.camerafilter.provider", file);
                } else {
                    uri = Uri.fromFile(file.getAbsoluteFile());
                }
                dialog.dismiss();
                shareImage(uri);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        setWallpaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setWallpaperFromPath dismisses this progress dialog on both success and
                // IOException.
                progressDialog.show();
                dialog.dismiss();
                setWallpaperFromPath(path);
            }
        });

        dialog.show();
    }

    /**
     * Same decode-then-apply steps as setWallpaper, but success goes straight to openCongrat
     * without counting, and failure leaves shareAllowed and wallpaperSet alone because this path
     * never changes them.
     */
    @SuppressLint("StaticFieldLeak")
    private void setWallpaperFromPath(final String path) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                return BitmapFactory.decodeFile(path, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    wallpaperManager.setBitmap(bitmap);
                    progressDialog.dismiss();
                    openCongrat();
                } catch (IOException e) {
                    progressDialog.dismiss();
                    Toast.makeText(ShareActivity.this, R.string.error_general, Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();

    }

    @Override
    public void onBackPressed() {
        // The full-screen preview acts as an overlay, so the first back press only hides it.
        if (previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.INVISIBLE);
        } else {
            // While a wallpaper set from the share button is pending, back is ignored. onResume
            // or a failed set clears the flag.
            if (!wallpaperSet) {
                handleBackAction();
            }
        }
    }

    /**
     * Handles only the back arrow, registered in setupBackButton; like onBackPressed, it ignores
     * taps while a share-button wallpaper set is pending.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                if (wallpaperSet) {
                    return;
                }
                backButton.startAnimation(clickAnimation);
                handleBackAction();
                break;
        }
    }

    /**
     * Order matters: progressDialog exists before any wallpaper tap, prefs before onResume reads
     * the counter, and bindViews runs before loadPreview because loadPreview loads into
     * shareImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.set_wallpaper));
        progressDialog.setCancelable(false);
        analytics = FirebaseAnalytics.getInstance(this);
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(this);

        // The save_rate file holds the EXTRA_ADS open counter that onResume reads and rewrites.
        prefs = getSharedPreferences("save_rate", MODE_PRIVATE);
        bindViews();
        setupBackButton();
        loadPreview();
        setupSpinner();
        loadAnimations();
        setupStatusBar();

        // VIP or remove-ads hides the whole ad area; otherwise the banner is requested and the
        // cross-promotion pager is prepared as its fallback.
        if (PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION",false) || PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS",false) ) {
            layoutAds.setVisibility(View.GONE);
        } else {
            if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION",false) && !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS",false) ) {
                if (!adLoaded) {
                    loadBannerAd();
                }
                setupViewPager();
            }
        }

        Glide.with(this).asGif()
                .load(R.raw.ic_gift_pro)
                .into(imgGift);
        PrefsHelper.getInstance(this).putString("PRE_TYPE_ADD_WATERMARK_SIGNATURE", "TYPE_CLICK_NONE");

        saveRateState();
    }

    /**
     * adView stays null when ads were turned off at creation, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Pausing the banner stops its refresh while the screen is hidden; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (artworkClicked) {

        }
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Ads are checked again first because the click counters may have changed while the user was
     * away, e.g. in congrat or the saved list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAdsIfNeeded();

        if (PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION",false)) {
            imgGift.setVisibility(View.GONE);
        }
        // Re-reads the stored count into the shared counter, adds one and saves it, so each visit
        // raises it by one, e.g. a stored 4 becomes 5.
        AdsCounter.count = getAdsCount();
        AdsCounter.count++;
        saveAdsCount();
        resumed = true;
        // Clearing the flag here lets back work again after returning from congrat or the
        // wallpaper ad.
        wallpaperSet = false;
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // shareAllowed lets the wallpaper button fire once per visit. It reopens when the
        // activity is stopped, e.g. by opening Congrat, or when the set fails.
        shareAllowed = true;
        resumed = false;
    }


    /**
     * Every case is skipped when imagePath is null, since the share uri is built before the
     * switch, using the same Android N rule as the preview dialog.
     */
    public void onViewClicked(View view) {
        if (imagePath == null) {
            return;
        }
        final File file = new File(imagePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "dev.com.camerafilter.provider", file);
        } else {
            uri = Uri.fromFile(file.getAbsoluteFile());
        }
        Intent content;
        switch (view.getId()) {
            case R.id.img_rate:
                imgRate.startAnimation(clickAnimation);
                RateDialog.show(this);
                break;
            case R.id.img_gift:
                content = new Intent(this, PurchasedActivity.class);
                startActivity(content);
                break;
            // Sends the image through an email-style chooser with the app name as its subject.
            case R.id.layout_facebook:
                analytics.logEvent("scr_share_click_facebook", new Bundle());
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                email.setType("application/image");
                email.putExtra(Intent.EXTRA_STREAM, uri);
                content = Intent.createChooser(email, "Send Email via:");
                startActivity(content);
                break;
            case R.id.layout_whatsapp:
                analytics.logEvent("scr_share_click_whatsapp", new Bundle());
                shareToApp("com.whatsapp", uri);
                break;
            // Same intent as shareImage, started directly without a chooser.
            case R.id.layout_others:
                analytics.logEvent("scr_share_click_others", new Bundle());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/jpg");
                startActivity(shareIntent);
                break;
            // Limited to Instagram's package and wrapped in a chooser titled "Share to".
            case R.id.layout_instagram:
                analytics.logEvent("scr_share_click_instagram", new Bundle());
                Intent shareInIntent = new Intent(Intent.ACTION_SEND);
                shareInIntent.setType("image/*");
                shareInIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareInIntent.setPackage("com.instagram.android");
                content = Intent.createChooser(shareInIntent, "Share to");
                startActivity(content);
                break;
            // MessengerUtils starts Messenger with request code 1; when no activity can take it,
            // the exception is caught and the tap has no effect.
            case R.id.layout_messenger:
                analytics.logEvent("scr_share_click_messenger", new Bundle());

                try {
                    ShareToMessengerParams shareToMessengerParams =
                            ShareToMessengerParams.newBuilder(uri, "image/*")
                                    .build();
                    MessengerUtils.shareToMessenger(this, 1, shareToMessengerParams);
                } catch (ActivityNotFoundException e) {
                    e.getLocalizedMessage();
                }
                break;
            case R.id.img_preview:
                imgPreview.startAnimation(clickAnimation);
                showPreviewDialog(imagePath);
                break;
            // Trace: a stored 0 becomes 1, is saved, and navigation runs without an ad. A stored 1
            // becomes 2 and is not saved, so it stays at 1 and each later click shows the ad if
            // ready, until closing it resets the counter to 0. VIP or remove-ads users skip the ad
            // at that point. Every branch returns, so control never falls into the next case.
            case R.id.layout_artwork:
                artworkClicked = false;
                analytics.logEvent("LOG_EVENT_CLICK_ARTWORK_SHARE", new Bundle());
                layoutArtwork.startAnimation(clickAnimation);
                int tmpTime = PrefsHelper.getInstance(this).getInt("EXTRA_ADS_CLICK_ARTWORK_SHARE",0);
                tmpTime++;
                // From the second time on, show the interstitial when it is ready
                if (tmpTime >= 2) {
                    if (PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION",false) || PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS",false) ) {
                        openSavedOrFinish();
                        return;
                    }
                    if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION",false) && !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS",false) ) {
                        if (artworkAdReady && resumed) {
                            artworkInterstitial.show();
                            return;
                        } else {
                            openSavedOrFinish();
                            return;
                        }
                    }
                } else {
                    PrefsHelper.getInstance(this).putInt("EXTRA_ADS_CLICK_ARTWORK_SHARE",tmpTime);
                    openSavedOrFinish();
                    return;
                }
            // Starts the wallpaper flow, not a share. A repeat tap before onStop or a failed set
            // is ignored, and setWallpaper goes on to onWallpaperSet.
            case R.id.layout_share_btn:
                if (shareAllowed) {
                    shareAllowed = false;
                    artworkClicked = true;
                    analytics.logEvent("LOG_EVENT_SET_WALLPAPER", new Bundle());
                    wallpaperSet = true;
                    layoutShareBtn.startAnimation(clickAnimation);
                    progressDialog.show();
                    setWallpaper();
                }
                break;
        }
    }

}
