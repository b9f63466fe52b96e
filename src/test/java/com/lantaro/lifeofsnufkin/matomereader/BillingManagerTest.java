/*
 * Checks BillingManager on a bare Activity against the billing client alone, without the app's
 * backend. mListener turns each report into an "enable/isFromSetting" string in mReports. A single
 * list comparison therefore checks both flags and the order of the reports. The owned product is
 * reset after each test.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private Activity mActivity;
    private final List<String> mReports = new ArrayList<>();
    private final BillingManager.OnBillingSubscriptionListener mListener =
            (enable, isFromSetting) -> mReports.add(enable + "/" + isFromSetting);

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetBilling() {
        BillingClient.setOwnedSubscriptionForTest(null);
    }

    @Test
    public void onceCheckReportsWhetherThePremiumPlanIsOwned() {
        // With nothing owned the first check reports false. After the product is set owned, a
        // second, new manager reports true. Both checks pass false as isFromSetting.
        new BillingManager().onceCheck(mActivity, mListener);
        BillingClient.setOwnedSubscriptionForTest(BillingManager.SUBSCRIPTION_PRODUCT_ID);
        new BillingManager().onceCheck(mActivity, mListener);
        assertEquals(List.of("false/false", "true/false"), mReports);
    }

    @Test
    public void buyWithTheSubscriptionOwnedReportsItFromTheSetting() {
        BillingClient.setOwnedSubscriptionForTest(BillingManager.SUBSCRIPTION_PRODUCT_ID);
        buy();
        assertEquals(mActivity.getString(R.string.already_enable), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("true/true"), mReports);
        // The purchase flag is static and is expected to be false again once the owned case has
        // been reported.
        assertFalse(BillingManager.sIsPurchasing);
    }

    /**
     * Runs the purchase path: startConnection shows the subscription dialog, its positive button
     * is pressed, and the main looper is run so work posted by the click is done before the
     * assertions.
     */
    private void buy() {
        new BillingManager().startConnection(mActivity, mListener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.dialog_subscription_title),
                String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
