/*
 * Checks the two article tabs against the backend. Page 1 (latest) fills with one page of
 * PAGE_SIZE articles whose ids count down from 1045. Tapping its footer appends the next page or,
 * with the backend stopped, toasts the host error and keeps the rows. Page 0 (ranking) lists 45
 * articles by falling view count under a notice header that opens its link. tapFooter clicks the
 * last adapter position.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.backend.BackendStub;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.data.MyCache;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LatestRankingTest extends AppTestBase {

    private static final String NOTICE = "ゲーム系のまとめブログを追加しました";

    @Test
    public void latestShowsPageOneAndTheFooterLoadsMoreOrToastsTheError() throws Exception {
        MainActivity activity = startApp();
        ListView list = pageList(activity, 1);
        List<ArticleData> page1 = rows(list);
        assertEquals(BackendStub.PAGE_SIZE, page1.size());
        assertEquals(1045, page1.get(0).feedId);
        // Child 0 of the latest list is an article row, not a header, so its title is compared
        // with the first article.
        TextView title = list.getChildAt(0).findViewById(R.id.rss_item_title);
        assertEquals(page1.get(0).feedTitle, title.getText().toString());

        tapFooter(list);
        waitUntil(() -> rows(list).size() > BackendStub.PAGE_SIZE);
        List<ArticleData> all = rows(list);
        assertEquals(2 * BackendStub.PAGE_SIZE, all.size());
        for (int i = 0; i < all.size(); i++) {
            // Ids drop by one across both pages; with a page size of 20, for example, the 40 rows
            // run from 1045 down to 1006.
            assertEquals(1045 - i, all.get(i).feedId);
        }

        BackendStub.stop();
        try {
            tapFooter(list);
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.error_host), ShadowToast.getTextOfLatestToast());
            // The failed load leaves the list at exactly two pages, neither dropping nor adding
            // rows.
            assertEquals(2 * BackendStub.PAGE_SIZE, rows(list).size());
        } finally {
            BackendStub.start();
        }
    }

    @Test
    public void rankingListsByViewCountUnderTheNotice() {
        MainActivity activity = startApp();
        waitUntil(() -> rows(pageList(activity, 0)).size() > 0);
        ListView list = pageList(activity, 0);
        List<ArticleData> rows = rows(list);
        assertEquals(45, rows.size());
        for (int i = 1; i < rows.size(); i++) {
            // Using >= lets articles with equal view counts sit side by side.
            assertTrue(rows.get(i - 1).viewCount >= rows.get(i).viewCount);
        }

        // The header arrives separately from the rows, so it is awaited on its own; adapter
        // position 0 is then the header.
        waitUntil(() -> list.getHeaderViewsCount() == 1);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(NOTICE, ((TextView) header.findViewById(R.id.headline)).getText().toString());
        list.performItemClick(header, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://master.example/files/notice.html", intent.getDataString());

        assertTrue(DataManager.getInstance().getAppManagementData().contains(NOTICE));
        // The notice reaches both DataManager and the "appmanage" cache entry that
        // AppManagementTest seeds.
        assertTrue(MyCache.getCache("appmanage", 10).contains(NOTICE));
    }

    private static void tapFooter(ListView list) {
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, 0);
    }
}
