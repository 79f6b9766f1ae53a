/*
 * Connects a BillingClient with this activity as its purchase listener. Once setup finishes, it
 * checks owned purchases and loads prices for the one-time product and the subscription, each with
 * its own price text, spinner and check mark. Taps go through onViewClicked to start a billing
 * flow, open the policy page, write to the developers or close. Every successful purchase update
 * stores the bought product's flag in PrefsHelper and ends the screen with RESULT_OK.
 */
package app.dev.watermark.screen.iap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

import app.dev.watermark.Constants;
import app.dev.watermark.util.PrefsHelper;
import butterknife.ButterKnife;
import dev.com.camerafilter.R;

/**
 * The premium screen: the lifetime product and the monthly plan with their prices, bought through
 * Play Billing. A purchase sets PRE_BUY_LIFE_TIME or PRE_BUY_MONTHLY_PLAN (what PurchaseChecker
 * reads) and returns RESULT_OK; closing returns RESULT_CANCELED. Opened with the boolean extra
 * KEY_LIMIT_VIDEO, it says that the video was longer than the free version allows.
 */
public class IAPActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Product ids sent to Play Billing: the lifetime one is always queried and bought as inapp,
     * the monthly one as subs.
     */
    static final String SKU_LIFE_TIME = "key_upgrade_vip_version";
    static final String SKU_MONTHLY_PLAN = "key_buy_monthly_plan";

    RelativeLayout layoutBuyNow;
    TextView txtPrice;
    TextView txtPriceMonthly;
    ImageView imgMonthlyPlan;
    ImageView imgLifeTime;
    ImageView imgBanner;
    TextView txtTermsOfUse;
    TextView txtPrivacyPolicy;
    TextView txtHelp;
    ProgressBar progressBarMonthly;
    ProgressBar progressBarLifetime;
    VideoView videoView;
    RelativeLayout layoutHead;
    RelativeLayout layoutUpgrade;
    RelativeLayout layoutCopyright;
    RelativeLayout layoutVideo;
    TextView txtLimit;
    TextView txtUpgrade;

    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap);
        ButterKnife.bind(this);
        // Without the extra the default is false, so the limit notice shows only when a caller
        // passes true.
        txtLimit.setVisibility(getIntent().getBooleanExtra("KEY_LIMIT_VIDEO", false) ? View.VISIBLE : View.GONE);
        // Play Billing requires enablePendingPurchases before build; setListener sends every
        // purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Runs on every setup result, whatever its response code, and shows the two
                // products one after the other with their own views.
                showProduct("inapp", SKU_LIFE_TIME, txtPrice, progressBarLifetime, imgLifeTime);
                showProduct("subs", SKU_MONTHLY_PLAN, txtPriceMonthly, progressBarMonthly, imgMonthlyPlan);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Shows the product's price, and the check mark when the user already owns it. */
    private void showProduct(String skuType, String sku, TextView price, ProgressBar progress, ImageView check) {
        // Each owned purchase that lists this sku turns the check mark on; nothing here turns it
        // off.
        for (Purchase purchase : billingClient.queryPurchases(skuType).getPurchasesList()) {
            if (purchase.getSkus().contains(sku)) check.setVisibility(View.VISIBLE);
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(skuType).build();
        // The lookup is asynchronous. The spinner hides whatever the outcome, and the price is set
        // only for response 0 (Play Billing's OK) with at least one detail.
        billingClient.querySkuDetailsAsync(params, (responseCode, details) -> {
            progress.setVisibility(View.GONE);
            if (responseCode == 0 && details != null && !details.isEmpty()) {
                price.setText(details.get(0).getPrice());
            }
        });
    }

    private void buy(String skuType, String sku) {
        // The flow's outcome does not come back here; it arrives in onPurchasesUpdated.
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // 0 is Play Billing's OK code; on a cancel, an error or a null list the screen stays open
        // and nothing is stored.
        if (billingResult.getResponseCode() != 0 || purchases == null) return;
        for (Purchase purchase : purchases) {
            // A purchase that lists the lifetime id sets only that flag, even if it also lists the
            // monthly id.
            if (purchase.getSkus().contains(SKU_LIFE_TIME)) {
                PrefsHelper.getInstance(this).putBoolean("PRE_BUY_LIFE_TIME", true);
            } else if (purchase.getSkus().contains(SKU_MONTHLY_PLAN)) {
                PrefsHelper.getInstance(this).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
            }
        }
        // Any OK update returns RESULT_OK, so the caller learns which product was bought from the
        // flags, not from the result.
        setResult(RESULT_OK);
        finish();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.layout_buy_now) {
            buy("inapp", SKU_LIFE_TIME);
        } else if (id == R.id.layout_buy_now_monthly) {
            buy("subs", SKU_MONTHLY_PLAN);
        } else if (id == R.id.txt_term_of_use || id == R.id.txt_privacy_policy) {
            // Terms of use and privacy policy open the same page, taken from the policy_url
            // string.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_url))));
        } else if (id == R.id.txt_help) {
            Intent mail = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type keeps the chooser to apps that send mail.
            mail.setType("message/rfc822");
            mail.putExtra(Intent.EXTRA_EMAIL, Constants.DEVELOPER_EMAILS);
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(mail, getString(R.string.iap_help)));
        } else if (id == R.id.img_cancel) {
            onBackPressed();
        }
    }
}
