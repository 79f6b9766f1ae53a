// Stand-in for Play Billing's com.android.billingclient.api.BillingClientStateListener, in one shape
// for the 1.x and 4.0 callers: the stand-in client calls the 4.0 form, whose default passes the
// response code on to the 1.x form. A caller overrides the one its generation knows.
package com.android.billingclient.api;

/**
 * Both setup forms have default bodies here, while Play Billing's setup callback is abstract.
 */
public interface BillingClientStateListener {
    /** Billing 1.x form. */
    default void onBillingSetupFinished(int responseCode) {
    }

    /** Billing 4.0 form; the one the client calls. */
    default void onBillingSetupFinished(BillingResult billingResult) {
        onBillingSetupFinished(billingResult.getResponseCode());
    }

    void onBillingServiceDisconnected();
}
