// Stand-in for the Google Play Billing Library used by the app, not the real library: only the
// members the app calls, with plain bodies. Nothing is sold: no subscription is owned unless a
// test calls BillingClient.setOwnedSubscriptionForTest, and a purchase flow answers ERROR.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A purchase of one product. The stand-in only makes purchased ones (see
 * BillingClient.setOwnedSubscriptionForTest).
 */
public class Purchase {
    private final String mProductId;

    Purchase(String productId) {
        mProductId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public int getPurchaseState() {
        // This is always PURCHASED. A real purchase may also be PENDING.
        return PurchaseState.PURCHASED;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
