/*
 * Checks that the banner ad follows the subscription state, and that Back at the root asks before
 * finishing. BillingClient.setOwnedSubscriptionForTest sets what the billing client reports as
 * owned. A pause().resume() on the controller makes the activity check it again, and bannerShown
 * reads the ad container. Each change is awaited through DataManager's flag or the banner rather
 * than asserted at once.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BillingAdsFinishTest extends AppTestBase {

    @After
    public void resetBilling() {
        // The owned product is static, so it is cleared after every test to leave the next one
        // unsubscribed.
        BillingClient.setOwnedSubscriptionForTest(null);
    }

    @Test
    public void bannerAfterConsentUntilTheResumeCheckFindsTheSubscription() {
        MainActivity activity = startApp();
        waitUntil(() -> bannerShown(activity));
        assertFalse(DataManager.getInstance().getAppSubFlg());
        // A positive padding leaves room for the banner; it drops to 0 once the subscription hides
        // the banner.
        assertTrue(activity.getBannerAdLayoutPadding() > 0);

        BillingClient.setOwnedSubscriptionForTest(BillingManager.SUBSCRIPTION_PRODUCT_ID);
        mController.pause().resume();
        waitUntil(() -> DataManager.getInstance().getAppSubFlg());
        assertFalse(bannerShown(activity));
        assertEquals(0, activity.getBannerAdLayoutPadding());

        BillingClient.setOwnedSubscriptionForTest(null);
        mController.pause().resume();
        waitUntil(() -> bannerShown(activity));
        assertFalse(DataManager.getInstance().getAppSubFlg());
    }

    @Test
    public void backAtRootAsksBeforeFinishing() {
        MainActivity activity = startApp();
        waitUntil(() -> bannerShown(activity));
        AlertDialog dialog = pressBack(activity);
        assertEquals(activity.getString(R.string.label_finish_title),
                String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        AlertDialog again = pressBack(activity);
        // Each Back builds a new dialog rather than showing the dismissed one again.
        assertNotSame(dialog, again);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog pressBack(MainActivity activity) {
        activity.onBackPressed();
        idle();
        // Back by itself leaves the activity running; finishing waits for the dialog's answer.
        assertFalse(activity.isFinishing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean bannerShown(MainActivity activity) {
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        // An AdView counts only if it holds a child of its own, so an empty AdView left in the
        // container is not taken for a shown banner.
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView
                && ((AdView) container.getChildAt(0)).getChildCount() > 0;
    }
}
