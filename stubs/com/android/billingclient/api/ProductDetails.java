// Stand-in for Google Play Billing's ProductDetails.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    /**
     * No getters here, unlike Play Billing's ProductDetails.
     */
    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
