/*
 * Shows a full-screen tabbed pager of templates with an animated gift image that opens the
 * purchase screen, plus a bottom ad area when ads are not removed. onCreate binds the views, fills
 * the pager, starts the GIF and then sets up ads. The ad area first holds a cross-promotion view.
 * An adaptive AdMob banner, sized to the screen width, replaces it once it loads, and a fresh
 * cross-promotion view is put back if the load fails. onDestroy releases the banner.
 */
package app.dev.watermark.feature.template;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.PrefsHelper;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import dev.com.camerafilter.R;

public class TemplateActivity extends AppCompatActivity {

    ViewPager viewPager;

    TabLayout tabLayout;

    ImageButton btnBack;

    RelativeLayout layoutAdsAdaptive;

    ImageView imgVipPro;

    /**
     * Created in code rather than in the layout and added to layoutAdsAdaptive only after it
     * loads. It stays null when ads are removed.
     */
    private com.google.android.gms.ads.AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_template);

        ButterKnife.bind(this);

        setupViewPager();

        Glide.with(this).asGif()
                .load(R.raw.ic_gift_pro)
                .into(imgVipPro);

        // The back arrow behaves like the system back key.
        btnBack.setOnClickListener(v -> {
            onBackPressed();
        });

        setupAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the path where ads are removed and no banner was built.
        if (bannerAd != null) bannerAd.destroy();
    }

    private void setupAds() {
        boolean isUpgradeAds = PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) ||
                PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false);
        // With either flag set, the ad container is hidden and no banner or ad SDK call is made.
        if (isUpgradeAds) {
            layoutAdsAdaptive.setVisibility(View.GONE);
        } else {
            boolean adCross = PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) ||
                    PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false);
            if (!adCross) {
                setupBanner();
            }
        }
    }

    private void setupBanner() {
        // Fallback view shown until the AdMob banner has loaded
        View adView = CrossAdViewFactory.createCrossAdView(this, AppSuggestions.createAppList());
        layoutAdsAdaptive.addView(adView);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {
        });

        // The banner is built after the placeholder is in place, so the area shows something while
        // the request is pending.
        bannerAd = new com.google.android.gms.ads.AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner_screen_template));

        loadBannerAd();
    }

    private void loadBannerAd() {
        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        AdRequest adRequest = adRequestBuilder.build();

        // The adaptive size must be set on the banner before loadAd is called.
        AdSize adSize = buildAdSize();
        bannerAd.setAdSize(adSize);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                // removeAllViews first, so a failure leaves a single cross-promotion view rather
                // than two.
                layoutAdsAdaptive.removeAllViews();
                View adView = CrossAdViewFactory.createCrossAdView(TemplateActivity.this, AppSuggestions.createAppList());
                layoutAdsAdaptive.addView(adView);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Swaps the placeholder for the banner in the same container.
                layoutAdsAdaptive.removeAllViews();
                layoutAdsAdaptive.addView(bannerAd);
                layoutAdsAdaptive.setVisibility(View.VISIBLE);
            }
        });

        // Start loading the ad.
        bannerAd.loadAd(adRequest);
    }

    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp with truncation: 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Ad size for the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupViewPager() {
        // Passed to the adapter, and 34 when the caller sets no openDefault extra.
        int openPosition = getIntent().getIntExtra("openDefault", 34);
        TemplatePagerAdapter adapter = new TemplatePagerAdapter(getSupportFragmentManager());
        adapter.setOpenDefault(openPosition);
        viewPager.setAdapter(adapter);
        // The tabs take their count and titles from the adapter attached just above, so setAdapter
        // must come first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.color_application));
    }

    /**
     * Click target wired in TemplateActivity_ViewBinding. img_ads_cross is the gift GIF view.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_ads_cross:
                startActivity(new Intent(this, PurchasedActivity.class));
                break;
        }
    }
}
