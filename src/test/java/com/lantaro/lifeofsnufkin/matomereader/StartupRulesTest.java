/*
 * Robolectric tests of what the main activity sets up when it starts: where the refresh button
 * shows, when the review prompt appears, volume-key scrolling and list font scale, skin colours,
 * text contrast in the dialog and on the refresh bar, and the purge of old read marks. Each test
 * writes its settings through DataManager's edit, setters and commit sequence before the activity
 * starts, because the activity reads them at start. The skin test shows that a change committed
 * while the app runs only applies after the next launch. The helpers at the end build dates in the
 * stored formats and compute a WCAG contrast ratio from relative luminance.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Inherits startApp, launch, pageList, rows, waitUntil and idle from AppTestBase; waitUntil is
 * used wherever the app reloads or scrolls asynchronously.
 */
public class StartupRulesTest extends AppTestBase {

    @Test
    public void refreshButtonFollowsTheSettingAndReloadsTheTab() {
        // settings() has already opened an edit, so this commit stores the flag before startApp
        // lets the activity read it.
        DataManager dm = settings();
        dm.setEnableShowRefreshButton(true);
        dm.commit();
        MainActivity activity = startApp();
        View fab = activity.findViewById(R.id.refreshButton);
        View bottom = activity.findViewById(R.id.refreshButtonBottomLayout);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());

        // Page 1 of the pager holds the latest-articles list whose rows are read here.
        ListView list = pageList(activity, 1);
        ArticleData first = rows(list).get(0);
        dm = DataManager.getInstance();
        dm.edit();
        // Blocking the first row's feed title as an NG word makes a reload observable, because
        // after the refresh the first row must be another feed; position 2 is committed in the
        // same edit and is checked further down.
        dm.setNGWordList(Collections.singletonList(first.feedTitle));
        dm.setRefreshButtonPosition(2);
        dm.commit();
        fab.performClick();
        // Polls until the reloaded list starts with a different feed id, so a click that did not
        // reload would time out here.
        waitUntil(() -> rows(list).get(0).feedId != first.feedId);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // With position 2 committed, page 0 shows the bottom bar and only makes the floating
        // button INVISIBLE, not GONE, while on page 2 the bar is GONE again.
        pager.setCurrentItem(0);
        idle();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.INVISIBLE, fab.getVisibility());
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void reviewDialogComesOnceAWeekAfterInstall() {
        DataManager dm = settings();
        // Marking the current notice version as seen keeps the notice dialog from opening at
        // launch, so the latest dialog can be the review request.
        dm.setAppNoticeVersion(AppNoticeManager.APP_NOTICE_VERSION);
        // Seven days is enough for the prompt, while noReviewDialogBeforeAWeek shows that five
        // days is not.
        dm.setAppInstallDate(daysAgo(7));
        dm.commit();
        MainActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_app_review_request_title),
                String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts an activity whose data string is the store_url resource.
        assertEquals(activity.getString(R.string.store_url),
                shadowOf(activity).getNextStartedActivity().getDataString());
        launch();
        // After a second launch the latest dialog is still the same instance, so no new review
        // prompt was built and it comes only once.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noReviewDialogBeforeAWeek() {
        DataManager dm = settings();
        dm.setAppNoticeVersion(AppNoticeManager.APP_NOTICE_VERSION);
        dm.setAppInstallDate(daysAgo(5));
        dm.commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void volumeKeysScrollAndTextSizeFollowsTheSetting() {
        DataManager dm = settings();
        dm.setEnableVolKeyWhenList(true);
        dm.setFontSizeListView(1.5f);
        dm.commit();
        MainActivity activity = startApp();
        ListView list = pageList(activity, 1);
        TextView title = list.getChildAt(0).findViewById(R.id.rss_item_title);
        // Converts the 16sp base size to pixels; with the 1.5 factor a title is expected at 24sp,
        // within half a pixel.
        float base = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                activity.getResources().getDisplayMetrics());
        assertEquals(base * 1.5f, title.getTextSize(), 0.5f);

        assertEquals(0, list.getFirstVisiblePosition());
        // A true return means the activity consumed volume-down instead of passing it to the
        // system; the scroll happens later, hence the wait.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        waitUntil(() -> list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void skinAppliesFromTheNextStart() {
        MainActivity activity = startApp();
        // The default skin, 0, gives the tabs the dark secondary text colour.
        int dark = activity.getColor(R.color.textColorSecondaryDark);
        assertEquals(dark, tabTextColor(activity));
        DataManager dm = DataManager.getInstance();
        dm.edit();
        dm.setSkinTheme(1);
        dm.commit();
        // The running activity keeps the dark colour after skin 1 is committed; only the activity
        // from the following launch uses the light colour.
        assertEquals(dark, tabTextColor(activity));
        MainActivity next = launch();
        assertEquals(next.getColor(R.color.textColorSecondaryLight), tabTextColor(next));
    }

    @Test
    public void everySkinKeepsDialogButtonsAndTheRefreshBarReadable() {
        // Runs the checks for skins 0, 1 and 2, each with fresh settings and a new launch.
        for (int skin = 0; skin < 3; skin++) {
            DataManager dm = settings();
            dm.setSkinTheme(skin);
            // A notice version of -1 makes the notice dialog open at launch so its buttons can be
            // checked, and the refresh settings make the bottom bar visible after the dialog is
            // accepted.
            dm.setAppNoticeVersion(-1);
            dm.setEnableShowRefreshButton(true);
            dm.setRefreshButtonPosition(2);
            dm.commit();
            MainActivity activity = launch();
            AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog window background is expected to be an InsetDrawable wrapping a
            // GradientDrawable; its default colour is the surface behind the buttons, and any
            // other drawable makes these casts throw.
            Drawable window = ((InsetDrawable) terms.getWindow().getDecorView().getBackground()).getDrawable();
            int dialogColor = ((GradientDrawable) window).getColor().getDefaultColor();
            // Every button of the dialog has to be readable, the neutral one included.
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}) {
                assertReadable("skin " + skin, terms.getButton(which).getCurrentTextColor(), dialogColor);
            }
            // Accepting the dialog closes it, so the refresh bar beneath can be shown.
            terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            MaterialButton bar = activity.findViewById(R.id.refreshButtonBottom);
            assertTrue(bar.isShown());
            // The bar's fill comes from its background tint for its current drawable state, with 0
            // only as a fallback.
            int barColor = bar.getBackgroundTintList().getColorForState(bar.getDrawableState(), 0);
            assertReadable("skin " + skin, bar.getCurrentTextColor(), barColor);
        }
    }

    @Test
    public void startupPurgesOldReadMarksOfFeedsNotBookmarked() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Feeds 1 and 2 were read seven months ago and feed 3 five months ago, and only feed 2 is
        // bookmarked; the expected list [2, 3] means that only an old read mark whose feed has no
        // bookmark is removed.
        insertRead(cr, 1, monthsAgo(7));
        insertRead(cr, 2, monthsAgo(7));
        insertRead(cr, 3, monthsAgo(5));
        ContentValues bookmark = new ContentValues();
        bookmark.put(DBManager.FeedBookMarkTables.FEED_ID, 2);
        cr.insert(DBManager.FeedBookMarkTables.CONTENT_URI, bookmark);
        launch();
        List<Integer> left = new ArrayList<>();
        try (Cursor c = cr.query(DBManager.FeedAlreadyReadTables.CONTENT_URI,
                new String[]{DBManager.FeedAlreadyReadTables.FEED_ID}, null, null, null)) {
            while (c.moveToNext()) {
                left.add(c.getInt(0));
            }
        }
        // The query gives no sort order, so the ids are sorted before they are compared.
        Collections.sort(left);
        assertEquals(Arrays.asList(2, 3), left);
    }

    /**
     * Initialises DataManager on the application and opens an edit; the caller sets values and
     * must call commit.
     */
    private static DataManager settings() {
        DataManager.init(RuntimeEnvironment.getApplication());
        DataManager dm = DataManager.getInstance();
        dm.edit();
        return dm;
    }

    /**
     * Uses the app's INSTALL_DATE_FORMAT so the value reads like a stored install date;
     * Calendar.add rolls back across month ends.
     */
    private static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(AppReviewManager.INSTALL_DATE_FORMAT).format(cal.getTime());
    }

    /**
     * Formats year, month, day, hour, minute and second as 14 digits, so these strings sort in
     * time order.
     */
    private static String monthsAgo(int months) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
    }

    private static void insertRead(ContentResolver cr, int feedId, String readDatetime) {
        ContentValues values = new ContentValues();
        values.put(DBManager.FeedAlreadyReadTables.FEED_ID, feedId);
        values.put(DBManager.FeedAlreadyReadTables.READ_DATETIME, readDatetime);
        cr.insert(DBManager.FeedAlreadyReadTables.CONTENT_URI, values);
    }

    /** Text on an opaque background needs a WCAG contrast ratio of 4.5 at least. */
    private static void assertReadable(String what, int text, int background) {
        // Each luminance gets 0.05 added; black on white gives 0.05 / 1.05 = 0.048, and the next
        // line inverts that to 21, so the order of the two colours does not matter.
        double ratio = (luminance(text) + 0.05) / (luminance(background) + 0.05);
        ratio = Math.max(ratio, 1 / ratio);
        assertTrue(what + String.format(": #%08X on #%08X, ratio %.2f", text, background, ratio), ratio >= 4.5);
    }

    private static double luminance(int color) {
        // Scales each channel to the range 0 to 1; alpha is ignored.
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            // Linearises an sRGB channel; for example 128/255 = 0.502 becomes ((0.502 + 0.055) /
            // 1.055)^2.4 = 0.216.
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        // The weights make white 1.0 and black 0, and green counts most.
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    private static int tabTextColor(MainActivity activity) {
        // The default colour of the tab text colour list is the one these tests compare.
        return ((TabLayout) activity.findViewById(R.id.tabs)).getTabTextColors().getDefaultColor();
    }
}
