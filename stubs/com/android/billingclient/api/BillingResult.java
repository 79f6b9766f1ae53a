// Stand-in for Play Billing 4.0's com.android.billingclient.api.BillingResult: a response code.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    /**
     * Has no debug message, unlike Play Billing's.
     */
    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
