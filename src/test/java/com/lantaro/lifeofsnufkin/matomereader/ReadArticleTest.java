/*
 * Checks the in-app article viewer. Clicking a latest-tab row opens the FragmentCustomWebView
 * fragment, whose WebView gets the article's processed HTML through loadDataWithBaseURL with the
 * article URL as base. The tests assert what processing removes and adds, how links are handled,
 * and how Back steps through pages and closes the viewer. They also check that the row, the
 * database and the server's view count record the read. openRow and shownHtml poll the main
 * looper, and viewCount asks the server anew each time.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.MyCache;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.Requests;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadArticleTest extends AppTestBase {

    /**
     * Set at the start of each test, before openRow, browser and pressBack use it.
     */
    private MainActivity mActivity;

    @Test
    public void readArticleFollowLinkAndGoBack() {
        mActivity = startApp();
        ListView list = pageList(mActivity, 1);
        // row 1 is a blog2.example article: global and blog2 rules apply
        ArticleData first = rows(list).get(1);
        // Read before opening, so the rise the read causes can be awaited further down.
        int countBefore = viewCount(first.feedId);

        WebView webView = openRow(list, 1);
        // The viewer's WebView is set to block insecure content inside a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        String html = shownHtml(webView, first.feedUrl);
        assertTrue(html.contains(first.feedTitle));
        // None of these ad, script and PR markers may survive processing of the page.
        assertFalse(html.contains("ads.adnet.example"));
        assertFalse(html.contains("js/widget.js"));
        assertFalse(html.contains("tracker.example"));
        assertFalse(html.contains("ad-box"));
        assertFalse(html.contains("sidebar-pr"));
        assertFalse(html.contains("document.write"));
        assertFalse(html.contains("[PR]"));
        assertTrue(html.contains("<meta name=\"viewport\""));
        // The banner container is hidden while the viewer is open and shown again once it closes.
        assertEquals(View.GONE, mActivity.findViewById(R.id.ad_view_container).getVisibility());
        waitUntil(() -> viewCount(first.feedId) > countBefore);

        Matcher m = Pattern.compile("次の記事: <a href=\"([^\"]+)\"").matcher(html);
        assertTrue(m.find());
        String next = m.group(1);
        // A true result means the client takes the load over itself; the processed next page then
        // arrives through loadDataWithBaseURL like the first.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertTrue(shownHtml(webView, next).contains("<h1 class=\"entry-title\">"));

        // The first Back returns to the first article, shown again under its own base URL; the
        // second Back closes the viewer fragment.
        pressBack();
        shownHtml(webView, first.feedUrl);
        pressBack();
        waitUntil(() -> browser() == null);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ad_view_container).getVisibility());

        list = pageList(mActivity, 1);
        // The opened row is marked read, and its title colour differs from that of row 2, which
        // was not opened.
        assertTrue(rows(list).get(1).isAlreadyRead);
        assertNotEquals(titleColor(list, 2), titleColor(list, 1));
        // The read is also stored through the content provider; only the first stored row is
        // checked, so this article is expected first in the table.
        try (Cursor c = mActivity.getContentResolver().query(DBManager.FeedAlreadyReadTables.CONTENT_URI,
                new String[] {"feed_id"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(first.feedId, c.getInt(0));
        }
    }

    @Test
    public void shortAndListedLinksOpenOutside() {
        mActivity = startApp();
        ArticleData first = rows(pageList(mActivity, 1)).get(0);
        WebView webView = openRow(pageList(mActivity, 1), 0);
        shownHtml(webView, first.feedUrl);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Kept to show at the end that neither outside link replaced or reloaded the article.
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(webView).getLastLoadDataWithBaseURL();

        // the short link maps to the server's answer once its lookup has ended
        waitUntil(() -> {
            // Each poll asks the client again and takes the next started activity. Attempts made
            // before the lookup ended are used up and dropped until one carries the resolved
            // address.
            assertTrue(client.shouldOverrideUrlLoading(webView, "https://amzn.to/3xAbCdE"));
            Intent intent = shadowOf(mActivity).getNextStartedActivity();
            return intent != null && Intent.ACTION_VIEW.equals(intent.getAction())
                    && "https://shop.example/dp/B0STUB0001".equals(intent.getDataString());
        });
        // A listed link opens outside at once, with no lookup to wait for.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://video.example/watch/7"));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://video.example/watch/7", intent.getDataString());
        idle();
        assertSame(shown, shadowOf(webView).getLastLoadDataWithBaseURL());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Clicks the row with its real adapter item id, then waits until the viewer fragment has a
     * view to take the WebView from.
     */
    private WebView openRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        waitUntil(() -> browser() != null && browser().getView() != null);
        return browser().getView().findViewById(R.id.webView);
    }

    private Fragment browser() {
        return mActivity.getSupportFragmentManager().findFragmentByTag("FragmentCustomWebView");
    }

    /**
     * Waits until the WebView was last given the processed page of url and returns its HTML.
     */
    private static String shownHtml(WebView webView, String url) {
        waitUntil(() -> {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView).getLastLoadDataWithBaseURL();
            return data != null && url.equals(data.baseUrl);
        });
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Sends both halves of a Back key press through the activity's key dispatch rather than
     * calling onBackPressed.
     */
    private void pressBack() {
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static int titleColor(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.rss_item_title)).getCurrentTextColor();
    }

    /**
     * The article's view count as the server's ranking reports it now.
     */
    private static int viewCount(int feedId) {
        // Dropping the "ranking3-" cache makes rankingRss fetch the list again instead of
        // returning counts from before the read.
        MyCache.clearCache("ranking3-");
        for (ArticleData data : Requests.rankingRss().getList()) {
            if (data.feedId == feedId) {
                return data.viewCount;
            }
        }
        throw new AssertionError("not ranked: " + feedId);
    }
}
