// Stand-in for the Google Play Billing Library used by the app, not the real library: only the
// members the app calls, with plain bodies. Nothing is sold: no subscription is owned unless a
// test calls BillingClient.setOwnedSubscriptionForTest, and a purchase flow answers ERROR.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Details of a product. The stand-in's subscription has one offer.
 */
public final class ProductDetails {
    private final String mProductId;

    ProductDetails(String productId) {
        mProductId = productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // This always gives one offer, even for an in-app product, where the real library gives
        // null.
        return Collections.singletonList(new SubscriptionOfferDetails(mProductId + ":offer"));
    }

    public static final class SubscriptionOfferDetails {
        private final String mOfferToken;

        SubscriptionOfferDetails(String offerToken) {
            mOfferToken = offerToken;
        }

        public String getOfferToken() {
            return mOfferToken;
        }
    }
}
