/*
 * UI tests of the blog tab, page 3 of the pager: unchecking a blog's box hides it, starring it
 * asks for confirmation, and tapping it opens the blog's articles with paging. openBlogTab picks
 * the blog of the latest list's first row so that hiding it shows in the latest tab on page 1, and
 * it stores the activity, lists, blog id and blog row in fields that each test reads. ok, tap,
 * row, ids and screen come from ListsTestBase.
 */
package com.lantaro.lifeofsnufkin.matomereader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.http.BlogData;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class BlogTabTest extends ListsTestBase {

    private MainActivity mActivity;
    private ListView mLatest;
    private ListView mBlogs;
    /**
     * mBlogId is the chosen blog's id and mBlogRow its position in the blog list; JUnit makes a
     * new instance per test, so the row search starts at 0 each time.
     */
    private int mBlogId;
    private int mBlogRow;

    /** Starts the app, opens the blog tab and picks the blog of the latest list's first row. */
    private void openBlogTab() {
        mActivity = startApp();
        mLatest = pageList(mActivity, 1);
        mBlogId = rows(mLatest).get(0).blogId;
        ((ViewPager) mActivity.findViewById(R.id.view_pager)).setCurrentItem(3);
        // pageList is checked for null as well as for rows, since the tab's list may not exist
        // before the pager has built the page.
        waitUntil(() -> pageList(mActivity, 3) != null && pageList(mActivity, 3).getCount() > 0);
        mBlogs = pageList(mActivity, 3);
        // Scans the blog list row by row, so the blog of the latest article must be present in it.
        while (((BlogData) mBlogs.getItemAtPosition(mBlogRow)).id != mBlogId) {
            mBlogRow++;
        }
    }

    private boolean latestHasBlog() {
        return rows(mLatest).stream().anyMatch(d -> d.blogId == mBlogId);
    }

    @Test
    public void hidingBlogRemovesItsArticlesAndShowingBringsThemBack() {
        openBlogTab();
        CheckBox shown = row(mBlogs, mBlogRow).findViewById(R.id.check);
        assertTrue(shown.isChecked());

        // Unchecking hides the blog: its id is stored in InvisibleSiteTables and its articles
        // leave the latest list, and requiring rows in the list means it was reloaded rather than
        // emptied.
        shown.performClick();
        waitUntil(() -> !latestHasBlog() && rows(mLatest).size() > 0);
        assertEquals(Arrays.asList(mBlogId), ids(DBManager.InvisibleSiteTables.CONTENT_URI, "_id"));

        // Checking the box again deletes the hidden-site row and the blog's articles return.
        shown.performClick();
        waitUntil(this::latestHasBlog);
        assertEquals(Collections.emptyList(), ids(DBManager.InvisibleSiteTables.CONTENT_URI, "_id"));
    }

    @Test
    public void starIsStoredOnlyAfterConfirmation() {
        openBlogTab();
        // The tap alone leaves the star unchecked and stores nothing; the blog is stored and the
        // box checked only after ok() confirms the dialog.
        row(mBlogs, mBlogRow).findViewById(R.id.bookmark_check).performClick();
        idle();
        assertFalse(((CheckBox) row(mBlogs, mBlogRow).findViewById(R.id.bookmark_check)).isChecked());
        assertTrue(ids(DBManager.BookmarkSiteTables.CONTENT_URI, "_id").isEmpty());

        ok();
        assertEquals(Arrays.asList(mBlogId), ids(DBManager.BookmarkSiteTables.CONTENT_URI, "_id"));
        assertTrue(((CheckBox) row(mBlogs, mBlogRow).findViewById(R.id.bookmark_check)).isChecked());
    }

    @Test
    public void tapOpensBlogArticlesWithPaging() {
        openBlogTab();
        String title = ((BlogData) mBlogs.getItemAtPosition(mBlogRow)).blogTitle;
        // Tapping the row opens the FragmentArticleBlog screen with the blog's title in its
        // toolbar.
        tap(mBlogs, mBlogRow);

        ListView list = screen(mActivity, "FragmentArticleBlog").findViewById(R.id.listView);
        waitUntil(() -> rows(list).size() > 0);
        assertEquals(title, ((TextView) screen(mActivity, "FragmentArticleBlog")
                .findViewById(R.id.toolbarTitle)).getText().toString());
        int first = rows(list).size();
        // The list holds one row more than the loaded articles, a paging row at the end; tapping
        // it loads the next page.
        assertEquals(first + 1, list.getCount());

        tap(list, list.getCount() - 1);
        waitUntil(() -> rows(list).size() > first);
        // After the next page is added, every row still belongs to the blog and no feed appears
        // twice.
        assertTrue(rows(list).stream().allMatch(d -> d.blogId == mBlogId));
        assertEquals(rows(list).size(), rows(list).stream().map(d -> d.feedId).distinct().count());
    }
}
