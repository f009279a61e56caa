// Stand-in for Play Billing's BillingResult; response codes 0 OK, 1 user cancelled, 8 not owned.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    BillingResult(int code) {
        this.code = code;
    }

    public int getResponseCode() {
        return code;
    }
}
