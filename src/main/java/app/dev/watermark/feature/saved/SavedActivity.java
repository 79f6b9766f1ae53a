/*
 * Shows the user's saved media grouped by day, with a banner ad unless either purchase flag is
 * set. onCreate binds the views, attaches a SavedPresenter and asks it to load items; showItems,
 * the SavedView method, receives a list of MediaItem, sorts it and passes the day groups to a new
 * SavedAdapter whose listener is this activity. The ad slot first holds a cross-promotion view,
 * which the AdMob banner replaces once it loads, and which is added again if loading fails.
 * Tapping the gift image opens PurchasedActivity; the flags it writes are read when this activity
 * is next created.
 */
package app.dev.watermark.feature.saved;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.feature.saved.re_parent.SavedAdapter;
import app.dev.watermark.feature.share.ShareActivity;
import app.dev.watermark.model.MediaItem;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.PrefsHelper;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import dev.com.camerafilter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SavedActivity extends AppCompatActivity implements SavedView {
    RecyclerView recyclerViewGallery;
    TextView imgBack;
    RelativeLayout layoutAdsSmallBanner;
    ImageView imgVipPro;

    private SavedPresenter presenter;
    private SavedAdapter adapter;
    private AdView adView;

    private SpinKitView loadingView;
    private Animation clickAnimation;

    /**
     * Turns the screen width from pixels into dp for the adaptive banner; for example, 1080 px at
     * density 2.75 gives 392, because the cast drops the fraction.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupAds() {
        // The cross-promotion view fills the slot at once, so the slot is not empty while the
        // banner loads.
        layoutAdsSmallBanner.addView(CrossAdViewFactory.createCrossAdView(this, AppSuggestions.createAppList()));
        // The completion callback is empty, and loadBannerAd runs without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Small_banner_screen_saved));
        loadBannerAd();
    }

    private void setupRecyclerView() {
        recyclerViewGallery.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    private void loadClickAnimation() {
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_click);
    }

    private void loadBannerAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Registers one device id so that this device receives test ads.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the slot is cleared and a fresh cross-promotion view is added.
                layoutAdsSmallBanner.removeAllViews();
                layoutAdsSmallBanner.addView(CrossAdViewFactory.createCrossAdView(SavedActivity.this, AppSuggestions.createAppList()));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Once the banner has loaded, it replaces the placeholder and the container is
                // made visible.
                layoutAdsSmallBanner.removeAllViews();
                layoutAdsSmallBanner.addView(adView);
                layoutAdsSmallBanner.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
    }

    private void setupLoadingView() {
        loadingView = findViewById(R.id.spin_kit_ads);
        // Takes the Style constant at index 9, so the spinner depends on that enum's order.
        Sprite pulse = SpriteFactory.create(Style.values()[9]);
        loadingView.setIndeterminateDrawable(pulse);
    }

    private void setupStatusBar() {
        // setStatusBarColor needs API 21, and the translucent flag has to be cleared for the color
        // to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_application));
        }
    }

    /**
     * Sorts the caller's list in place, then starts a new group whenever the formatted day
     * changes. Grouping relies on the sort putting items from the same day next to each other; for
     * days A, A, B it builds two groups holding two items and one item.
     */
    @Override
    public void showItems(ArrayList<MediaItem> mediaItems) {
        Collections.sort(mediaItems, new DateComparator());

        // Group the sorted items by their formatted day
        List<DateGroup> dateGroups = new ArrayList<>();
        MediaItem item;
        SimpleDateFormat sdf;
        // Starts empty, so the first item always opens a group, because a formatted date is never
        // empty.
        String lastDate = "";
        for (int i = 0; i < mediaItems.size(); i++) {
            item = mediaItems.get(i);
            // Uses the default locale and time zone, so the day boundary follows the device's
            // settings.
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            String dateName = sdf.format(item.getDate());
            if (!lastDate.equals(dateName)) {
                DateGroup dateGroup = new DateGroup();
                dateGroup.images = new ArrayList<>();
                dateGroup.date = dateName;
                lastDate = dateName;
                dateGroups.add(dateGroup);
            }
            // The last group's date always equals dateName at this point, so every item is
            // appended.
            if (dateName.equals(dateGroups.get(dateGroups.size() - 1).date))
                dateGroups.get(dateGroups.size() - 1).images.add(item);
        }

        // Each call builds a new adapter that replaces the previous one.
        adapter = new SavedAdapter(dateGroups);
        adapter.setListener(this);
        recyclerViewGallery.setAdapter(adapter);
    }

    /**
     * Passes the file path under EXTRA_SAVED together with a fixed marker pair for ShareActivity.
     */
    @Override
    public void openShare(String path) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("EXTRA_SAVED", path);
        intent.putExtra("KEY_RATE_SAVED_TO_SHARE", "VALUE_RATE_SAVED_TO_SHARE");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saved);
        ButterKnife.bind(this);

        presenter = new SavedPresenter();

        setupLoadingView();
        setupRecyclerView();
        setupStatusBar();

        // The view is attached before loading is requested.
        presenter.attachView(this);
        presenter.loadSavedItems();

        loadClickAnimation();

        Glide.with(this).asGif().load(R.raw.ic_gift_pro).into(imgVipPro);

        // Either flag hides the ad container and skips setupAds; the else-if is the exact
        // opposite, so exactly one branch runs.
        if (PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) ||
                PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
            layoutAdsSmallBanner.setVisibility(View.GONE);
        } else if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) &&
                !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
            setupAds();
        }
    }

    /**
     * Receives the clicks wired by the binding class; the back view starts its click animation and
     * the activity finishes in the same call.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                imgBack.startAnimation(clickAnimation);
                finish();
                break;
            case R.id.img_ads_cross:
                startActivity(new Intent(this, PurchasedActivity.class));
                break;
        }
    }
}
