/*
 * Checks the terms dialog shown on a first launch. Its positive button leads to the latest tab of
 * four, and later launches skip the dialog. Its negative button stores -1 as the notice version
 * and finishes the activity with no pager adapter. Its neutral button opens the terms URL and
 * brings up a new dialog.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {

    @Test
    public void agreeOpensTheLatestTabOfFour() {
        MainActivity activity = startApp();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Position 1 is the latest tab, the same page the other tests read through
        // pageList(activity, 1).
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void laterStartsOpenTheLatestTabWithoutTheTerms() {
        startApp();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity activity = launch();
        // The latest dialog is still the one from the first start, so the second launch showed
        // none.
        assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
        waitUntil(() -> rows(pageList(activity, 1)).size() > 0);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void notAgreeStoresMinusOneAndFinishes() {
        MainActivity activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(-1, DataManager.getInstance().getAppNoticeVersion());
        assertTrue(activity.isFinishing());
        // The pager is never filled when the terms are declined.
        assertNull(((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter());
    }

    @Test
    public void readTermsOpensTheUrlAndShowsTheDialogAgain() {
        MainActivity activity = launch();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        terms.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.user_userterms_url), intent.getDataString());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A fresh dialog is built and shown with the terms title, rather than the dismissed one
        // being reopened.
        assertNotSame(terms, again);
        assertTrue(again.isShowing());
        assertEquals(activity.getString(R.string.dialog_user_terms_title),
                shadowOf(again).getTitle().toString());
    }
}
