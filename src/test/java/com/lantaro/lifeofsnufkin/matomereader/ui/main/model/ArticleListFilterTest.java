/*
 * Tests how the latest list's view model turns a fetched ArticleDataResult into the list it shows,
 * and how loadAsync treats overlapping loads. Rows in the content provider and the NG word list in
 * DataManager decide which articles drop out and which carry bookmark or read flags. A limit id
 * joins a new page onto the list built so far, and an error yields null with a message resource.
 * The last test blocks each page's load on a latch, so the test fixes the order in which loads
 * finish.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleDataResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * AbstractViewModelArticle: getDataList through the latest list's view model, and loadAsync.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListFilterTest {

    /**
     * JUnit makes a new instance for every test method, so the list state carried between
     * getDataList calls stays within one test.
     */
    private final ViewModelArticleLatest mModel = new ViewModelArticleLatest();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // DataManager.init comes before anything else because the tests read and write settings
        // through getInstance.
        DataManager.init(app);
        mModel.setContext(app);
    }

    @Test
    public void hiddenBlogsAndNgWordsLeaveAndStoredFlagsAreSet() {
        ContentValues site = new ContentValues();
        site.put("_id", 2);
        insert(DBManager.InvisibleSiteTables.CONTENT_URI, site);
        ContentValues feed = new ContentValues();
        feed.put("feed_id", 3);
        insert(DBManager.FeedBookMarkTables.CONTENT_URI, feed);
        feed.put("feed_id", 4);
        insert(DBManager.FeedAlreadyReadTables.CONTENT_URI, feed);
        DataManager dm = DataManager.getInstance();
        dm.edit();
        dm.setNGWordList(List.of("switch"));
        dm.commit();

        // Item 1 contains the NG word in another case and item 5 in capitals, so both drop. Item 2
        // is on blog 2, the hidden site. Item 3 is bookmarked and item 4 already read, so only
        // feeds 3 and 4 remain, each with its own flag.
        List<ArticleData> list = mModel.getDataList(result(9,
                item(1, 1, "Nintendo Switchの新作"), item(2, 2, "隠したブログ"),
                item(3, 1, "保存した記事"), item(4, 3, "読んだ記事"), item(5, 4, "SWITCHで遊ぶ")));
        assertEquals(List.of(3, 4), feedIds(list));
        assertTrue(list.get(0).isBookmark);
        assertFalse(list.get(0).isAlreadyRead);
        assertTrue(list.get(1).isAlreadyRead);
        assertFalse(list.get(1).isBookmark);
        assertEquals(9, mModel.getPageMax());
    }

    @Test
    public void theLimitIdDropsItAndWhatCameBeforeAndAppends() {
        assertEquals(List.of(10, 9, 8), feedIds(mModel.getDataList(
                result(2, item(10, 1, "a"), item(9, 1, "b"), item(8, 1, "c")))));
        // A limit of 8 drops 8 and the 9 before it from the new page, so only 7 and 6 are appended
        // to the earlier 10, 9, 8.
        List<ArticleData> list = mModel.getDataList(
                result(2, item(9, 1, "b"), item(8, 1, "c"), item(7, 1, "d"), item(6, 1, "e")), 8);
        assertEquals(List.of(10, 9, 8, 7, 6), feedIds(list));
        // without a limit the list starts again
        assertEquals(List.of(5), feedIds(mModel.getDataList(result(2, item(5, 1, "f")))));
    }

    @Test
    public void anErrorGivesNoListAndItsMessage() {
        ArticleDataResult error = new ArticleDataResult();
        error.maxPage = 9;
        error.setError(new ConnectException());
        assertNull(mModel.getDataList(error));
        assertEquals(R.string.error_host, mModel.getErrorStringResourceId());
        // The error's maxPage of 9 is not taken over; the page max reads 5 here.
        assertEquals(5, mModel.getPageMax());
    }

    @Test
    public void aReplacedLoadPostsNothingAndLeavesTheNewerOneCancelable() throws Exception {
        Map<Integer, CountDownLatch> gates = new ConcurrentHashMap<>();
        Set<Integer> entered = ConcurrentHashMap.newKeySet();
        Set<Integer> loaded = ConcurrentHashMap.newKeySet();
        AbstractViewModelArticle model = new AbstractViewModelArticle() {
            @Override
            protected List<ArticleData> loadArticleData(int pageNum) {
                entered.add(pageNum);
                try {
                    gates.get(pageNum).await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                loaded.add(pageNum);
                return List.of(item(pageNum, 1, "page " + pageNum));
            }
        };
        // Every latch exists before the first loadAsync, because loadArticleData looks up its
        // page's latch as it starts. The sets are concurrent because loads run off the test thread
        // while the test waits.
        for (int page = 1; page <= 3; page++) {
            gates.put(page, new CountDownLatch(1));
        }
        model.loadAsync(1);
        waitFor(entered, 1);
        model.loadAsync(2);
        waitFor(entered, 2);
        // Page 1 finishes after page 2 has replaced it, and page 2 is let through only after page
        // 3 has finished and posted. A post from either stale load would therefore show up in the
        // data checked below.
        release(gates, loaded, 1);
        model.loadAsync(3);
        release(gates, loaded, 3);
        release(gates, loaded, 2);
        assertEquals(List.of(3), feedIds(model.getData().getValue()));
        assertEquals(3, model.getPageNum());
    }

    /**
     * Lets the load of page go on and runs the main looper once it has had time to post.
     */
    private static void release(Map<Integer, CountDownLatch> gates, Set<Integer> loaded, int page)
            throws InterruptedException {
        gates.get(page).countDown();
        waitFor(loaded, page);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Set<Integer> pages, int page) throws InterruptedException {
        // Polls every 10 ms and fails with "timed out" once 10 seconds pass without the page
        // appearing.
        long end = System.currentTimeMillis() + 10000;
        while (!pages.contains(page)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void insert(android.net.Uri uri, ContentValues values) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    private static ArticleData item(int feedId, int blogId, String title) {
        ArticleData data = new ArticleData();
        data.feedId = feedId;
        data.blogId = blogId;
        data.feedTitle = title;
        return data;
    }

    private static ArticleDataResult result(int maxPage, ArticleData... items) {
        ArticleDataResult result = new ArticleDataResult();
        result.maxPage = maxPage;
        for (ArticleData data : items) {
            result.addList(data);
        }
        return result;
    }

    private static List<Integer> feedIds(List<ArticleData> list) {
        List<Integer> ids = new ArrayList<>();
        for (ArticleData data : list) {
            ids.add(data.feedId);
        }
        return ids;
    }
}
