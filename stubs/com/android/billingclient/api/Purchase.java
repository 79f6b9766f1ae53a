// Stand-in for Play Billing's com.android.billingclient.api.Purchase (1.x getSku, 4.0 getSkus) and
// Purchase.PurchasesResult. Only purchases a test recorded exist.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final String sku;

    /**
     * Holds only the sku, while Play Billing's Purchase also carries its JSON, signature and
     * token.
     */
    Purchase(String sku) {
        this.sku = sku;
    }

    /** Billing 1.x. */
    public String getSku() {
        return sku;
    }

    /** Billing 4.0. */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
