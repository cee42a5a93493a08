// Stand-in for Google Play Billing's BillingClient (the Play Store is not rebuilt here).
// It answers unpaid: the product "premium" is offered, a purchase flow ends cancelled, and a
// purchase exists only after a test's own call to recordPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    private static final String OFFERED_PRODUCT = "premium";
    private static final List<Purchase> PURCHASES = Collections.synchronizedList(new ArrayList<>());

    /** Records a completed purchase of productId, as the store would after payment. For tests only. */
    public static void recordPurchase(String productId) {
        PURCHASES.add(new Purchase(productId, Purchase.PurchaseState.PURCHASED));
    }

    /** Forgets every purchase, as on a new device. For tests only. */
    public static void clearPurchases() {
        PURCHASES.clear();
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored and build checks nothing here, while Play Billing's build rejects
        // a missing purchases listener.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once, before returning, whereas Play Billing calls this listener only
        // after it has connected to the Play Store service.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (OFFERED_PRODUCT.equals(product.getProductId()) && ProductType.INAPP.equals(product.getProductType())) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType()));
            }
        }
        // The listener runs on the caller's thread before this returns, unlike Play Billing's
        // later reply.
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = ProductType.INAPP.equals(params.getProductType())
                ? new ArrayList<>(PURCHASES) : new ArrayList<>();
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    /** No payment can be made here: the flow ends as if the user cancelled it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult cancelled = new BillingResult(BillingResponseCode.USER_CANCELED, "no store in this build");
        listener.onPurchasesUpdated(cancelled, null);
        return cancelled;
    }
}
