/*
 * Shows logo templates, either as a list of topic groups or, when started with action 7, as a
 * details fragment for the single group passed in the intent. The topic list comes from the static
 * MainActivity.currentTopic cache or, if that is empty, from NetworkHelper.fetchTemplates, and
 * each fetch is written back to that cache. Clicking a template downloads it by category and name,
 * loads it through FileSaver and opens CreateActivity with the resulting project path. One
 * ProgressDialog is shared by the topic fetch and the project load. For users without a purchase,
 * the ad slot first shows a cross-promotion view, then tries a Facebook native banner, then an
 * AdMob adaptive banner, and shows the cross-promotion view again if AdMob fails.
 */
package app.dev.watermark.screen.template;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.animation.FileSaver;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.ProductLoader;
import app.dev.watermark.screen.iap.PurchaseChecker;
import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.screen.template.adapters.TopicAdapter;
import app.dev.watermark.data.remote.model.TemplateGroup;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.data.remote.model.TemplateListData;
import app.dev.watermark.base.activity.BaseActivity;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.NameUtils;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.util.ResourceUrls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class TemplateLogosActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate through the binding class, so
     * they are null until that call.
     */
    @BindView(R.id.reTopicTemplate)
    RecyclerView          reTemplates;
    @BindView(R.id.btnBack)
    View                  btnBack;
    @BindView(R.id.llNoConnection)
    View                  llNoConnection;
    @BindView(R.id.layout_ads_adaptive)
    RelativeLayout        layoutAdsAdaptive;
    @BindView(R.id.native_banner_ad_container_setting)
    NativeAdLayout        nativeAdLayout;
    @BindView(R.id.tvTitle)
    TextView              tvTitle;
    @BindView(R.id.layout_contain_ad)
    RelativeLayout        layoutContainAd;
    @BindView(R.id.spinnerCount)
    Spinner               spinnerCount;


    /**
     * Holds the value parsed from the spinner (2 or 3) once a selection is reported, and is pushed
     * to the details fragment only while it is added.
     */
    public int templateCount = 1;
    /**
     * Stays -1 when the intent has no extras; the value 7 selects direct details mode and also
     * makes the back button leave the activity at once.
     */
    int                  whatAction      = -1;
    TopicAdapter         templateAdapter;
    NetworkHelper        templateService;
    ProgressDialog       progressDialog;
    /**
     * Assigned only by showTemplateDetails, so it is null in list mode until a See All click;
     * callers check isAdded before using it.
     */
    TemplateDetailsFragment detailsFragment;
    FirebaseAnalytics       analytics;
    AdView admobAdView;

    ProductLoader productLoader = new ProductLoader();
    /**
     * Read only by handlePurchaseResult, which acts only when this flag is true and
     * selectedTemplate is non-null.
     */
    boolean            waitingForPurchase = false;
    TemplateItem       selectedTemplate;

    /**
     * Views must be bound before handleIntentAction and setupCountSpinner run, because both touch
     * bound views; the dialog is created first because loadTemplateTopics shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_logos_activity);
        ButterKnife.bind(this);

        analytics = FirebaseAnalytics.getInstance(this);
        templateService = new NetworkHelper();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waitting));
        btnBack.setOnClickListener(this::onBackButtonClicked);
        setupCountSpinner();
        handleIntentAction();

        // The ad slot is made visible and filled only for users without a purchase; otherwise it
        // is hidden and no ad request is made.
        if (!PurchaseChecker.getInstance().hasPurchased(this)) {
            layoutContainAd.setVisibility(View.VISIBLE);
            loadFacebookAd();
        } else {
            layoutContainAd.setVisibility(View.GONE);
        }
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Called only outside action 7, so in details mode templateAdapter stays null and showTopics
     * must not run.
     */
    private void setupTemplateList() {
        templateAdapter = new TopicAdapter();
        templateAdapter.setListener(new TopicAdapter.TopicClickListener() {
            @Override
            public void onItemClick(TemplateItem item) {
                onTemplateClicked(item);
            }

            @Override
            public void onSeeAll(TemplateGroup group) {
                // The event name ends with the group's raw name, e.g. a group named "badge" logs
                // "scr_template_see_all_badge".
                analytics.logEvent("scr_template_see_all_" + group.name, new Bundle());
                showTemplateDetails(group);
            }
        });
        reTemplates.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reTemplates.setAdapter(templateAdapter);
    }

    /**
     * Passes the item straight to the download, with no purchase or ownership check in between.
     */
    void openTemplate(TemplateItem item) {
        downloadTemplate(item);
    }

    public void onTemplateClicked(TemplateItem item) {
        openTemplate(item);
    }

    private void downloadTemplate(TemplateItem item) {
        // Remote key is category and name joined by a slash, e.g. category "badge" and name "b1"
        // give "badge/b1".
        String path = item.category + "/" + item.name;
        templateService.downloadTemplate(path, new ResultCallback<String>() {
            @Override
            public void onError(String err) {

                // When the device is offline, the server's error text is replaced by the localized
                // no-connection message before the toast.
                if (!NetworkUtil.isConnected(TemplateLogosActivity.this)) {

                    err = getString(R.string.no_connection);

                }
                Toast.makeText(TemplateLogosActivity.this, err, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final String filePath) {
                // The downloaded file path is handed on to FileSaver, which turns it into a
                // project path for CreateActivity.
                loadProject(filePath);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 with RESULT_CANCELED reaches purchase handling; results from
        // CreateActivity (request code 845) are ignored here.
        if (requestCode == 9) {
            if (resultCode == RESULT_CANCELED) {
                handlePurchaseResult();
            }
        }
    }


    /**
     * Puts the cross-promotion view in the slot first so it is not empty while the native banner
     * loads; a load error switches to AdMob, a success replaces the slot with the inflated native
     * ad.
     */
    private void loadFacebookAd() {
        if (!isDestroyed() || !isFinishing()) {
            layoutAdsAdaptive.removeAllViews();
        layoutAdsAdaptive.addView(
                CrossAdViewFactory.createCrossAdView(this, AppSuggestions.createAppList()));
        }
        String placementId = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(TemplateLogosActivity.this, placementId);
        AdSettings.addTestDevice("YOUR_FB_TEST_DEVICE_HASH");

        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                showAdmobFallback();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than this request's banner.
                if (nativeBannerAd != ad) {
                    return;
                }
                inflateFacebookAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * The AdMob banner is built and loaded right after MobileAds.initialize is called, without
     * waiting for its completion callback.
     */
    private void showAdmobFallback() {
        MobileAds.initialize(TemplateLogosActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        admobAdView = new AdView(this);
        admobAdView.setAdUnitId(getString(R.string.adaptive_template_logos));
        setupAdmobBanner();
    }

    /**
     * On failure, the cross-promotion view is restored only if the activity is still alive; on
     * success, the slot's contents are replaced by the banner and the slot is shown with the
     * native-banner background.
     */
    private void setupAdmobBanner() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_ADMOB_TEST_DEVICE_ID");
        AdRequest adRequest = builder.build();
        AdSize adSize = createAdSize();
        admobAdView.setAdSize(adSize);
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (!isDestroyed() && !isFinishing()) {
                    layoutAdsAdaptive.removeAllViews();
                    layoutAdsAdaptive.addView(
                            CrossAdViewFactory.createCrossAdView(
                                    TemplateLogosActivity.this,
                                    AppSuggestions.createAppList()));
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layoutAdsAdaptive.removeAllViews();
                layoutAdsAdaptive.addView(admobAdView);
                layoutAdsAdaptive.setVisibility(View.VISIBLE);
                layoutAdsAdaptive.setBackgroundResource(R.drawable.bg_native_banner_fb);
            }
        });
        admobAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive size, e.g. 1080 px at density
     * 2.75 gives 392.7, truncated to 392 by the int cast.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        float adWidth = widthPixels / density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
    }

    private void inflateFacebookAd(NativeBannerAd nativeBannerAd) {
        // Drops any earlier view registration before this ad is bound to freshly inflated views.
        nativeBannerAd.unregisterView();

        // Inflated with attachToRoot false so the layout params come from nativeAdLayout while the
        // view is added by hand below.
        RelativeLayout adView =
                (RelativeLayout)
                        LayoutInflater.from(TemplateLogosActivity.this)
                                .inflate(R.layout.layout_banner_native_fb, nativeAdLayout, false);

        if (nativeAdLayout != null) {
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(adView);
            // Moves the native container into the ad slot, replacing the cross-promotion view
            // added earlier.
            layoutAdsAdaptive.removeAllViews();
            layoutAdsAdaptive.addView(nativeAdLayout);
        }

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView =
                new AdOptionsView(TemplateLogosActivity.this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        // Index 0 puts the options view first in its container.
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and the call-to-action button respond to clicks; the icon is passed
        // separately as the ad's media view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIcon, clickableViews);
    }

    @Override
    public void onBackPressed() {
        // In action 7 there is no topic list beneath the fragment, so back leaves the activity
        // instead of removing the fragment.
        if (whatAction == 7) {
            super.onBackPressed();
        } else if (detailsFragment != null && detailsFragment.isAdded()) {
            // Closing the details fragment keeps the activity open and restores the list title and
            // the hidden spinner that showTemplateDetails changed.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(detailsFragment);
            transaction.commit();
            tvTitle.setText(getResources().getString(R.string.templates_logo));
            spinnerCount.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void handleIntentAction() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is missing, so extras without this key give 0,
            // not -1, and the list path is taken.
            whatAction = getIntent().getExtras().getInt("what_action_from_intent");
        }
        if (whatAction == 7) {
            Bundle bundle = getIntent().getExtras();
            TemplateGroup group = (TemplateGroup) bundle.getSerializable("name_topic_template");
            // A missing group in action 7 shows nothing at all, because the list is never set up
            // in that mode.
            if (group != null) {
                showTemplateDetails(group);
            }
        } else {
            setupTemplateList();
            // A topic list fetched earlier and stored in the static field is reused, so the
            // network is only hit when it is still null.
            TemplateListData cachedTopic = MainActivity.currentTopic;
            if (cachedTopic == null) {
                loadTemplateTopics();
            } else {
                showTopics(cachedTopic);
            }
        }
    }

    private void showTopics(TemplateListData response) {
        MainActivity.currentTopic = response;
        templateAdapter.setGroups(response.categories);
    }

    private void loadTemplateTopics() {
        progressDialog.show();
        templateService.fetchTemplates(new ResultCallback<TemplateListData>() {
            @Override
            public void onError(String err) {
                // Both callbacks switch to the UI thread before touching the dialog or views; on
                // error the no-connection view is shown and the list stays empty.
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    llNoConnection.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onSuccess(final TemplateListData response) {
                runOnUiThread(() -> {
                    showTopics(response);
                    progressDialog.dismiss();
                });
            }
        });
    }

    /**
     * Creates a new fragment on every call and replaces whatever is in llFullFragment; the title
     * is the group's alias in upper case.
     */
    private void showTemplateDetails(TemplateGroup group) {
        spinnerCount.setVisibility(View.VISIBLE);
        tvTitle.setText(NameUtils.lookupAlias(group.name).toUpperCase());
        detailsFragment = new TemplateDetailsFragment();
        detailsFragment.setTemplateGroup(group);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llFullFragment, detailsFragment, "templateDetailsFragment");
        transaction.commit();
    }

    private void loadProject(String filePath) {
        FileSaver.loadProject(this, filePath, new FileSaver.ProjectLoadCallback() {
            @Override
            public void onStart() {
                // Shows the shared progress dialog, which the success and error callbacks dismiss
                // on the UI thread.
                progressDialog.show();
            }

            @Override
            public void onSuccess(final Object data) {
                runOnUiThread(() -> {
                    // FileSaver reports the project path as an Object, which is cast back to
                    // String here.
                    String projectPath = (String) data;
                    progressDialog.dismiss();
                    openCreateScreen(projectPath);
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(TemplateLogosActivity.this, err, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void openCreateScreen(String templatePath) {
        Intent intent = new Intent(this, CreateActivity.class);
        // Action 3 and the project path tell CreateActivity to open the loaded template; its
        // result comes back under request code 845.
        intent.putExtra("what_action_from_intent", 3);
        intent.putExtra("path_project", templatePath);
        startActivityForResult(intent, 845);
    }

    private void setupCountSpinner() {
        // Spinner positions map to these strings, so position 0 gives a column count of 2 and
        // position 1 gives 3.
        final String[] countItems = new String[]{"2", "3"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, countItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCount.setAdapter(adapter);
        spinnerCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                templateCount = Integer.parseInt(countItems[position]);
                // Applied to the fragment only when it exists and passes isAdded(); otherwise the value
                // is kept in templateCount alone.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.setColumnCount(templateCount);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void handlePurchaseResult() {
        if (waitingForPurchase && selectedTemplate != null) {
            // The flag is cleared before the finishing check, so a later cancelled result cannot
            // request the product again for the same selection.
            waitingForPurchase = false;
            if (isFinishing()) return;
            // Requests the product keyed by the selected template's logo thumbnail URL.
            productLoader.requestProduct(
                    ResourceUrls.getLogoThumbUrl(selectedTemplate),
                    new ProductLoader.Callback() {
                    });
        }
    }
}
