/*
 * Presents a purchase screen for two in-app products, starts a Play Billing purchase for the
 * chosen one and records what the user owns as PrefsHelper flags. onCreate binds the views and
 * calls initBilling, which connects the BillingClient. When setup finishes, it reads the purchases
 * already owned, sets or clears the two flags, dims the options already owned and then calls
 * loadPrices to fill the price labels. Clicks reach onViewClicked, which switches vipSelected and
 * the button label; the buy button calls startPurchase, which queries the product details again
 * and launches the flow. Finished purchases come back to onPurchasesUpdated, which sets the flags
 * and logs an analytics event.
 */
package app.dev.watermark.feature.purchased;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.dev.watermark.util.PrefsHelper;

import dev.com.camerafilter.R;

import java.util.Arrays;
import java.util.List;

public class PurchasedActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    RadioButton radioIapVip;
    RadioButton radioIapNormal;
    Button btnBuyNow;

    TextView txtBuyVip;
    TextView txtBuyNormal;

    RelativeLayout layoutVip;
    RelativeLayout layoutNormal;

    private BillingClient billingClient;
    private FirebaseAnalytics analytics;
    /**
     * Product currently chosen; it starts true, so a buy press before any option is tapped targets
     * entry 1 of the details list.
     */
    private boolean vipSelected = true;

    /**
     * Queries both product ids again on every press and launches the billing flow for one entry; a
     * non-zero response or an empty list ends without any feedback.
     */
    private void startPurchase() {
        if (billingClient.isReady()) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            // Results are read by position, so this list and the one in loadPrices must stay in
            // the same order.
            List<String> associated_skus = Arrays.asList("key_upgrade_vip_version", "key_remove_ads");
            builder.setSkusList(associated_skus)
                    .setType("inapp");
            SkuDetailsParams params = builder.build();

            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    // 0 is the billing library's OK response code.
                    if (responseCode == 0) {
                        if (null != skuDetailsList && skuDetailsList.size() > 0) {
                            BillingFlowParams.Builder m_builder = null;
                            // Index 1 is treated as the VIP product and index 0 as the ad-removal
                            // one, matching the labels that loadPrices fills.
                            if (vipSelected) {
                                m_builder = BillingFlowParams.newBuilder();
                                m_builder
                                        .setSku(skuDetailsList.get(1).getSku())
                                        .setType("inapp");
                            } else {
                                if (vipSelected) {
                                    return;
                                } else {
                                    m_builder = BillingFlowParams.newBuilder();
                                    m_builder
                                            .setSku(skuDetailsList.get(0).getSku())
                                            .setType("inapp");
                                }
                            }
                            final BillingFlowParams params = m_builder.build();
                            // The outcome arrives in onPurchasesUpdated, because initBilling
                            // registered this activity as the purchases listener.
                            billingClient.launchBillingFlow(PurchasedActivity.this, params);
                        }
                    }
                }
            });
        } else {
            // The client is not ready until the connection started in initBilling has completed,
            // so an early press only shows this message.
            Toast.makeText(this, getString(R.string.billing_not_ready), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only from onBillingSetupFinished; it fills both price labels from the same positional
     * list as startPurchase.
     */
    private void loadPrices() {
        if (billingClient.isReady()) {
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            List<String> associated_skus = Arrays.asList("key_upgrade_vip_version", "key_remove_ads");
            builder.setSkusList(associated_skus)
                    .setType("inapp");
            SkuDetailsParams params = builder.build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    // Process the result.
                    if (responseCode == 0) {
                        if (null != skuDetailsList && skuDetailsList.size() > 0) {
                            txtBuyVip.setText(skuDetailsList.get(1).getPrice());
                            txtBuyNormal.setText(skuDetailsList.get(0).getPrice());
                            // The button always gets the VIP price here, whatever vipSelected
                            // holds; for example, a price of "1.99" at index 1 gives the get_pro
                            // text followed by " 1.99".
                            btnBuyNow.setText(getString(R.string.get_pro) + " " + txtBuyVip.getText().toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * The activity itself is the PurchasesUpdatedListener, so purchase results go to
     * onPurchasesUpdated; the connection is asynchronous and the disconnect handler does nothing.
     */
    private void initBilling() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        billingClient = builder.build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Runs whatever responseCode setup reported.
                List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();
                if (null != purchases && purchases.size() > 0) {
                    for (int i = 0; i < purchases.size(); i++) {
                        // Uses contains, not equals, so any SKU that includes the id text counts;
                        // an owned option is dimmed to 0.6 and its radio button disabled.
                        if (purchases.get(i).getSku().contains("key_upgrade_vip_version")) {
                            PrefsHelper.getInstance(PurchasedActivity.this).putBoolean("EXTRA_UPGRADE_VIP_VERSION", true);
                            layoutVip.setAlpha((float) 0.6);
                            radioIapVip.setEnabled(false);
                        } else if (purchases.get(i).getSku().contains("key_remove_ads")) {
                            PrefsHelper.getInstance(PurchasedActivity.this).putBoolean("EXTRA_REMOVE_ALL_ADS", true);
                            layoutNormal.setAlpha((float) 0.6);
                            radioIapNormal.setEnabled(false);
                        }
                    }
                } else {
                    // Flags are cleared only when no purchase at all is returned; if just one
                    // product is owned, the other flag keeps its stored value.
                    PrefsHelper.getInstance(PurchasedActivity.this).putBoolean("EXTRA_UPGRADE_VIP_VERSION", false);
                    PrefsHelper.getInstance(PurchasedActivity.this).putBoolean("EXTRA_REMOVE_ALL_ADS", false);
                }
                // Prices are loaded only after the owned purchases have been processed.
                loadPrices();
            }
        });
    }

    /**
     * Ignores responseCode and acts on any non-empty list, setting the matching flags; one
     * analytics event is logged per callback, not per purchase.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (null != purchases && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getSku().contains("key_upgrade_vip_version")) {
                    PrefsHelper.getInstance(PurchasedActivity.this).putBoolean("EXTRA_UPGRADE_VIP_VERSION", true);
                } else if (purchases.get(i).getSku().contains("key_remove_ads")) {
                    PrefsHelper.getInstance(PurchasedActivity.this).putBoolean("EXTRA_REMOVE_ALL_ADS", true);
                }
            }
            analytics.logEvent("TRACKING_BUY_IAP_SUCCESS", new Bundle());
        }
    }

    /**
     * Views must be bound before initBilling, because its setup callback touches layoutVip,
     * layoutNormal and the radio buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_purchased);
        ButterKnife.bind(this);
        initBilling();

        // analytics is assigned after the billing connection starts; onPurchasesUpdated uses it
        // only after a flow launched by a later button press.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Single handler for every clickable view wired by the binding class; a radio button and its
     * row share a case, so both select the same option. The label copies whatever text the price
     * view holds at that moment, which is the layout's initial text if loadPrices has not yet
     * finished.
     */
    @SuppressLint("SetTextI18n")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.btn_buy_now:
                startPurchase();
                break;
            case R.id.radio_iap_vip:
            case R.id.layout_vip:
                radioIapVip.setChecked(true);
                radioIapNormal.setChecked(false);
                vipSelected = true;
                layoutVip.setAlpha((float) 1.0);
                layoutNormal.setAlpha((float) 0.6);
                btnBuyNow.setText(getString(R.string.get_pro) + " " + txtBuyVip.getText().toString());
                break;
            case R.id.radio_iap_normal:
            case R.id.layout_normal_border:
                radioIapVip.setChecked(false);
                radioIapNormal.setChecked(true);
                vipSelected = false;
                layoutVip.setAlpha((float) 0.6);
                layoutNormal.setAlpha((float) 1.0);
                btnBuyNow.setText(getString(R.string.remove_ad) + " " + txtBuyNormal.getText().toString());
                break;
        }
    }
}
