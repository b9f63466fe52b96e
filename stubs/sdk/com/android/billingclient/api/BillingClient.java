// Stand-in for the Google Play Billing Library used by the app, not the real library: only the
// members the app calls, with plain bodies. Nothing is sold: no subscription is owned unless a
// test calls BillingClient.setOwnedSubscriptionForTest, and a purchase flow answers ERROR.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing client. Every answer is given at once on the calling thread: the connection succeeds,
 * the product details list each asked product with one offer, the purchases list only the
 * subscription set by setOwnedSubscriptionForTest, and launchBillingFlow returns ERROR without
 * calling the PurchasesUpdatedListener.
 */
public class BillingClient {
    /** Product id of the owned subscription, set only by tests; null = nothing owned */
    private static volatile String sOwnedSubscriptionForTest;

    private BillingClient() {
    }

    /**
     * For tests only: from now on queryPurchasesAsync(SUBS) lists an owned, purchased
     * subscription of this product id. null returns to the default, nothing owned.
     * @param productId product id of the subscription to report as owned
     */
    public static void setOwnedSubscriptionForTest(String productId) {
        sOwnedSubscriptionForTest = productId;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // The listener is answered OK at once, on the calling thread. The real client answers
        // later, asynchronously.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        String owned = sOwnedSubscriptionForTest;
        if (owned != null && ProductType.SUBS.equals(params.getProductType())) {
            purchases.add(new Purchase(owned));
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            list.add(new ProductDetails(product.getProductId()));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    /**
     * Nothing can be bought here: the flow is refused with ERROR.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ERROR);
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * The listener is dropped here. The real client keeps it and reports purchase updates to
         * it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }
}
