// Stand-in for Play Billing's BillingResult; a() = getResponseCode (0 OK, 1 user cancelled, 8 not owned).
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    BillingResult(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
