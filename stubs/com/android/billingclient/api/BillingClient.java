// Stand-in for Play Billing's BillingClient: connects at once, knows no products and answers every purchase
// unpaid (user cancelled). Only a test's testSetProduct / testSetPaid register products and a paid answer.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    private static final Map<String, String> products = new LinkedHashMap<>();
    private static boolean paid;
    private static int issued;
    private final PurchasesUpdatedListener listener;
    private final Set<String> unconsumed = new HashSet<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void testSetProduct(String productId, String formattedPrice) {
        products.put(productId, formattedPrice);
    }

    public static void testSetPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener l) {
        // Reports success inside the call itself, while the real client binds to Play and calls
        // back later.
        l.onBillingSetupFinished(new BillingResult(0));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            if (products.containsKey(p.id)) found.add(new ProductDetails(p.id, products.get(p.id)));
        }
        l.onProductDetailsResponse(new BillingResult(0), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            // Unpaid: the listener gets code 1 with a null list and no purchase screen opens, yet
            // the call itself returns 0.
            listener.onPurchasesUpdated(new BillingResult(1), null);
            return new BillingResult(0);
        }
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.list) {
            String token = "purchase-token-" + (++issued);
            unconsumed.add(token);
            bought.add(new Purchase(p.details.getProductId(), token));
        }
        listener.onPurchasesUpdated(new BillingResult(0), bought);
        return new BillingResult(0);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        // A token that is unknown or already consumed answers 8.
        l.onConsumeResponse(new BillingResult(unconsumed.remove(params.token) ? 0 : 8), params.token);
    }
}
