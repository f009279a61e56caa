// Stand-in for Play Billing's QueryProductDetailsParams: a() newBuilder, Builder.a() build; Product.Builder
// b(id) setProductId, c(type) setProductType, a() build.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> products;

        public Builder setProductList(List<Product> l) {
            products = l;
            return this;
        }

        public QueryProductDetailsParams a() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static class Product {
        final String id;

        private Product(String id) {
            this.id = id;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String id;

            public Builder b(String productId) {
                id = productId;
                return this;
            }

            public Builder c(String productType) {
                return this;
            }

            public Product a() {
                return new Product(id);
            }
        }
    }
}
