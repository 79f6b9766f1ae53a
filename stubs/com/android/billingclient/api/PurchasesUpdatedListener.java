// Stand-in for Play Billing's com.android.billingclient.api.PurchasesUpdatedListener, in one shape for
// the 1.x and 4.0 callers: the stand-in client calls the 4.0 form, whose default passes the response
// code on to the 1.x form. An implementer overrides the one its generation knows.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** Billing 1.x form. */
    default void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
    }

    /** Billing 4.0 form; the one the client calls. */
    default void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Play Billing 4.0 declares this method abstract, so it has no body there; forwarding to
        // the 1.x form happens only in this stub.
        onPurchasesUpdated(billingResult.getResponseCode(), purchases);
    }
}
