// Stand-in for Play Billing's Purchase; purchase state 1 is purchased.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String product;
    private final String token;

    Purchase(String product, String token) {
        this.product = product;
        this.token = token;
    }

    public List<String> getProducts() {
        return Collections.singletonList(product);
    }

    /**
     * Always purchased here; Play Billing also reports pending purchases.
     */
    public int getPurchaseState() {
        return 1;
    }

    public String getPurchaseToken() {
        return token;
    }
}
