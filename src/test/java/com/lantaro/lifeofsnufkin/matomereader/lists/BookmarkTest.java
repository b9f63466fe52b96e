/*
 * UI tests of feed bookmarks. A box on the latest list stores a bookmark at once and the bookmark
 * tab on page 2 lists it. Selection mode on that tab deletes the selected bookmarks after
 * confirmation. The bookmark action-pattern setting decides whether the box or a long press adds a
 * bookmark. bookmarks() reads the stored feed ids ordered by feed_id.
 */
package com.lantaro.lifeofsnufkin.matomereader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ActionMode;
import android.widget.CheckBox;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class BookmarkTest extends ListsTestBase {

    private static List<Integer> bookmarks() {
        return ids(DBManager.FeedBookMarkTables.CONTENT_URI, "feed_id");
    }

    /**
     * Idles after switching pages so the tab's fragment and list exist before pageList reads them.
     */
    private static ListView bookmarkTab(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        return pageList(activity, 2);
    }

    @Test
    public void latestBoxStoresBookmarkAndBookmarkTabListsIt() {
        MainActivity activity = startApp();
        ListView latest = pageList(activity, 1);
        ArticleData first = rows(latest).get(0);

        // Unlike the blog star, a feed box stores the bookmark without a confirmation.
        box(latest, 0).performClick();
        idle();

        assertEquals(Arrays.asList(first.feedId), bookmarks());
        ListView tab = bookmarkTab(activity);
        waitUntil(() -> rows(tab).size() == 1);
        assertEquals(first.feedTitle, rows(tab).get(0).feedTitle);
        assertTrue(box(tab, 0).isChecked());
    }

    @Test
    public void selectionActionModeDeletesSelectedBookmarks() {
        MainActivity activity = startApp();
        ListView latest = pageList(activity, 1);
        for (int i = 0; i < 3; i++) {
            box(latest, i).performClick();
            idle();
        }
        ListView tab = bookmarkTab(activity);
        waitUntil(() -> rows(tab).size() == 3);
        List<ArticleData> before = rows(tab);

        // The long press starts selection mode on row 0 and the tap adds row 2, so rows 0 and 2
        // are selected and row 1 is not.
        longPress(tab, 0);
        tap(tab, 2);
        assertTrue(activity.isActionMode());
        assertTrue(((CheckBox) row(tab, 2).findViewById(R.id.bookmark_check)).isChecked());
        // The action mode is read from the activity's private field; menu item id 2 is invoked and
        // ok() confirms, and the checks below show the selected bookmarks removed.
        ActionMode mode = ReflectionHelpers.getField(activity, "mActionMode");
        assertTrue(mode.getMenu().performIdentifierAction(2, 0));
        ok();

        // Selection mode has ended, only the middle bookmark is left, and the latest list marks
        // exactly one article as a bookmark.
        assertFalse(activity.isActionMode());
        assertEquals(Arrays.asList(before.get(1).feedId), bookmarks());
        waitUntil(() -> rows(tab).size() == 1);
        assertEquals(before.get(1).feedId, rows(tab).get(0).feedId);
        assertEquals(1, rows(latest).stream().filter(d -> d.isBookmark).count());
    }

    @Test
    public void actionPatternDecidesBoxOrLongPress() {
        DataManager.init(RuntimeEnvironment.getApplication());
        DataManager dm = DataManager.getInstance();
        dm.edit();
        // Under pattern 2 the box is not clickable and a long press on row 0 stores that feed's
        // bookmark.
        dm.setBookmarkActionPattern(2);
        dm.commit();
        MainActivity activity = startApp();
        ListView latest = pageList(activity, 1);

        assertFalse(box(latest, 0).isClickable());
        longPress(latest, 0);
        assertEquals(Arrays.asList(rows(latest).get(0).feedId), bookmarks());
    }
}
