package com.lantaro.lifeofsnufkin.matomereader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * Subscription check and purchase through Play Billing. One instance serves one check or one
 * purchase and ends its connection when that is done.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /** Product id of the subscription that removes the ads */
    public static final String SUBSCRIPTION_PRODUCT_ID = "premium_plan";

    /**
     * True from "buy" until the purchase flow ends. MainActivity skips its resume check meanwhile,
     * since the purchase screen pauses it.
     */
    public static boolean sIsPurchasing = false;

    /**
     * Set by onceCheck or startConnection and used by the callbacks that run later.
     */
    private Activity mActivity;
    private OnBillingSubscriptionListener mListener;
    /**
     * Replaced on every connect(); each instance holds only the client of its current job.
     */
    private BillingClient mBillingClient;

    /**
     * Receives the subscription state.
     */
    public interface OnBillingSubscriptionListener {
        /**
         * @param enable whether the subscription is owned
         * @param isFromSetting true when reported by the settings' purchase flow
         */
        void onBillingSubscription(boolean enable, boolean isFromSetting);
    }

    /**
     * Reports whether the subscription is owned, with isFromSetting false. Nothing is reported
     * when the connection or the query fails, so the stored flag stays.
     * @param activity the activity
     * @param listener receives the result
     */
    public void onceCheck(Activity activity, OnBillingSubscriptionListener listener) {
        mActivity = activity;
        mListener = listener;
        // On failure the connection is only ended. The listener is not called, so the caller keeps
        // its stored flag.
        final Runnable onFailed = new Runnable() {
            @Override
            public void run() {
                mBillingClient.endConnection();
            }
        };
        connect(new Runnable() {
            @Override
            public void run() {
                queryOwnedSubscription(new OnOwnedSubscriptionListener() {
                    @Override
                    public void onOwnedSubscription(boolean owned) {
                        // The connection ends before reporting. owned is true only for a purchased
                        // subscription, not a pending one.
                        mBillingClient.endConnection();
                        mListener.onBillingSubscription(owned, false);
                    }
                }, onFailed);
            }
        }, onFailed);
    }

    /**
     * Shows the subscription dialog. "Buy" starts the purchase flow.
     * @param activity the activity that shows the dialog and the purchase flow
     * @param listener receives the purchase result
     */
    public void startConnection(Activity activity, OnBillingSubscriptionListener listener) {
        mActivity = activity;
        mListener = listener;
        // "Cancel" only closes the dialog; no client is built until "buy".
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_subscription_title)
                .setMessage(R.string.dialog_subscription_desc)
                .setPositiveButton(R.string.label_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPurchase();
                    }
                })
                .setNegativeButton(R.string.label_cancel, null)
                .create()
                .show();
    }

    /**
     * Connects and, unless the subscription is already owned, launches the purchase flow for it.
     * An owned subscription reports (true, true); an already owned one shows a toast first.
     */
    private void startPurchase() {
        // Set before connecting. Every path that ends the flow here goes through endPurchase,
        // which clears it again.
        sIsPurchasing = true;
        final Runnable onFailed = new Runnable() {
            @Override
            public void run() {
                failPurchase();
            }
        };
        connect(new Runnable() {
            @Override
            public void run() {
                queryOwnedSubscription(new OnOwnedSubscriptionListener() {
                    @Override
                    public void onOwnedSubscription(boolean owned) {
                        // Checking ownership first keeps an owner from being offered a second
                        // purchase. The owner is still reported as (true, true).
                        if (owned) {
                            Toast.makeText(mActivity, R.string.already_enable, Toast.LENGTH_SHORT).show();
                            endPurchase();
                            mListener.onBillingSubscription(true, true);
                        } else {
                            launchPurchaseFlow();
                        }
                    }
                }, onFailed);
            }
        }, onFailed);
    }

    private void launchPurchaseFlow() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SUBSCRIPTION_PRODUCT_ID)
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();
        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                    List<ProductDetails> productDetailsList) {
                // A non-OK result, or no product for SUBSCRIPTION_PRODUCT_ID, ends the purchase
                // with the error toast.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || productDetailsList.isEmpty()) {
                    failPurchase();
                    return;
                }
                ProductDetails productDetails = productDetailsList.get(0);
                // Only the first offer of the product is used for the flow.
                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                BillingFlowParams.ProductDetailsParams productDetailsParams =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build();
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                        .build();
                // On OK the result arrives later in onPurchasesUpdated.
                BillingResult result = mBillingClient.launchBillingFlow(mActivity, flowParams);
                // A non-OK launch ends the purchase here with the error toast.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    failPurchase();
                }
            }
        });
    }

    /**
     * Called by the client because connect() registers this instance as its purchase listener.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // OK counts only when the list holds a purchased subscription. An OK with only a pending
        // one falls through to failPurchase and shows the error toast.
        if (responseCode == BillingClient.BillingResponseCode.OK && containsSubscription(purchases)) {
            endPurchase();
            mListener.onBillingSubscription(true, true);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            endPurchase();
        } else {
            failPurchase();
        }
    }

    /**
     * Shows the error toast, then ends the connection and clears sIsPurchasing.
     */
    private void failPurchase() {
        Toast.makeText(mActivity, R.string.error_purchase, Toast.LENGTH_SHORT).show();
        endPurchase();
    }

    private void endPurchase() {
        // Clearing the flag lets MainActivity's resume check run again.
        mBillingClient.endConnection();
        sIsPurchasing = false;
    }

    /**
     * Builds the client and connects.
     * @param onConnected runs when the connection is ready
     * @param onFailed runs when the connection fails; it ends the connection
     */
    private void connect(final Runnable onConnected, final Runnable onFailed) {
        // A new client is built per connection, with this instance as the purchase listener.
        // enablePendingPurchases lets the client accept purchases that complete later.
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onConnected.run();
                } else {
                    onFailed.run();
                }
            }

            // A lost connection is not retried; each instance serves one job.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private interface OnOwnedSubscriptionListener {
        void onOwnedSubscription(boolean owned);
    }

    /**
     * Asks for the owned subscriptions.
     * @param listener receives whether the subscription is owned
     * @param onFailed runs when the query fails; it ends the connection
     */
    private void queryOwnedSubscription(final OnOwnedSubscriptionListener listener,
            final Runnable onFailed) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A failed query runs onFailed, which ends the connection; the listener is not
                // called.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    onFailed.run();
                    return;
                }
                listener.onOwnedSubscription(containsSubscription(purchases));
            }
        });
    }

    private static boolean containsSubscription(List<Purchase> purchases) {
        // A null list counts as not owned.
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            // Only a PURCHASED purchase that includes SUBSCRIPTION_PRODUCT_ID counts. Pending
            // purchases and other products do not.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getProducts().contains(SUBSCRIPTION_PRODUCT_ID)) {
                return true;
            }
        }
        return false;
    }
}
