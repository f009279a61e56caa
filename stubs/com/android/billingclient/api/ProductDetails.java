// Stand-in for Play Billing's ProductDetails and its OneTimePurchaseOfferDetails.
package com.android.billingclient.api;

public class ProductDetails {
    private final String id;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String id, String formattedPrice) {
        this.id = id;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return id;
    }

    /**
     * Never null here; Play Billing returns null for products without a one-time offer.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String price;

        OneTimePurchaseOfferDetails(String price) {
            this.price = price;
        }

        public String getFormattedPrice() {
            return price;
        }
    }
}
