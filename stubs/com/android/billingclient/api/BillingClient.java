// Stand-in for Play Billing's com.android.billingclient.api.BillingClient, serving both the 1.x calls
// (int response codes) and the 4.0 calls (BillingResult) the app makes. It answers unpaid: setup
// succeeds, no purchase is owned, sku details name the products asked for without a price (no store
// is asked), ordered by product id, and every purchase flow, logged with the product it is for, ends
// USER_CANCELED. Answers are posted on the main looper.
// Only a test's own call, recordPurchaseForTest, records a purchase; later queries report it owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    /** Test-recorded purchases live in the app's own preferences: one string set per sku type. */
    private static final String TEST_PURCHASES = "billing_stand_in_test_purchases";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** TEST ONLY: records that the user owns sku (of type "inapp" or "subs"). */
    public static void recordPurchaseForTest(Context context, String skuType, String sku) {
        SharedPreferences prefs = context.getSharedPreferences(TEST_PURCHASES, Context.MODE_PRIVATE);
        Set<String> skus = new TreeSet<>(prefs.getStringSet(skuType, Collections.emptySet()));
        skus.add(sku);
        prefs.edit().putStringSet(skuType, skus).apply();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The connection is never lost here, so onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        SharedPreferences prefs = context.getSharedPreferences(TEST_PURCHASES, Context.MODE_PRIVATE);
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : new TreeSet<>(prefs.getStringSet(skuType, Collections.emptySet()))) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        details.sort(Comparator.comparing(SkuDetails::getSku));
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(OK, details));
    }

    /**
     * Nothing is shown to the user here, whereas Play Billing's call opens the purchase screen for
     * the product.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "launchBillingFlow " + params.getSku());
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            }
        });
        return new BillingResult(OK);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This build accepts a null listener and works without enablePendingPurchases, while Play
         * Billing's build throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
