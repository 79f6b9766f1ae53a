// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails. No store is asked, so a
// product is known by its sku only and its price is empty.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    /**
     * Unlike Play Billing, this takes the sku, not JSON.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
