// Stand-in for the Google Play Billing Library used by the app, not the real library: only the
// members the app calls, with plain bodies. Nothing is sold: no subscription is owned unless a
// test calls BillingClient.setOwnedSubscriptionForTest, and a purchase flow answers ERROR.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
