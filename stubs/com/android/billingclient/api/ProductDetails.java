// Stand-in for Play Billing's ProductDetails: b() product id, a() one-time offer whose a() is the price.
package com.android.billingclient.api;

public class ProductDetails {
    private final String id;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String id, String formattedPrice) {
        this.id = id;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String b() {
        return id;
    }

    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String price;

        OneTimePurchaseOfferDetails(String price) {
            this.price = price;
        }

        public String a() {
            return price;
        }
    }
}
