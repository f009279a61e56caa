// Stand-in for Play Billing's Purchase: b() products, c() state (1 purchased), d() purchase token.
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

    public List<String> b() {
        return Collections.singletonList(product);
    }

    public int c() {
        return 1;
    }

    public String d() {
        return token;
    }
}
