/*
 * Entry points for the app's server requests; the list methods return a result object instead of
 * throwing. The latest pages, the blog list and the ranking come from a randomly chosen preset
 * server and are kept in MyCache. Blog feeds and title search query the fixed server with
 * parameters and are never cached. When a cached request fails, the files sharing its prefix are
 * cleared, and an empty result carrying the mapped error is returned.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import android.content.Context;

import com.lantaro.lifeofsnufkin.matomereader.data.MyCache;

import java.util.HashMap;
import java.util.Map;

public class Requests {

    private static final String API_NOTIFY_ACCESS = "entrance2.php";

    private static final String API_BLOG_RSS = "searchitems.php";

    private static final String API_SEARCH_TITLE = "searchitems.php";

    public static ArticleDataResult latestArticle(int page) {
        try {
            String fileName = "page-" + page + ".xml";
            // A null return means there is no cached text for this file, which leads to a
            // download.
            String xml = MyCache.getCache(fileName, 10L);
            if (xml == null) {
                // A fresh download of page 1 first drops every cached page file, so pages 2 and up
                // are downloaded again afterwards instead of being read from the previous set.
                if (page == 1) {
                    MyCache.clearCache("page-");
                }
                RequestsHelper helper = new RequestsHelper();
                xml = helper.getContentRoundrobinAsync(fileName);
                // The text is saved before parsing, so a response that fails to parse is stored
                // first and then removed in the catch block.
                MyCache.saveCache(fileName, xml.getBytes());
            }
            RequestParser parser = new RequestParser();
            return parser.parseArticleDataResult(xml);
        } catch (Exception e) {
            // Clears all page files, not just this one, so a failure on any page forces every page
            // to be fetched again.
            MyCache.clearCache("page-");
            ArticleDataResult result = new ArticleDataResult();
            result.setError(e);
            return result;
        }
    }

    /**
     * Same cache-then-download flow as latestArticle for the single file blog-1.xml, with blog- as
     * the prefix cleared on failure.
     */
    public static BlogDataResult blogList(Context context) {
        try {
            String fileName = "blog-1.xml";
            String xml = MyCache.getCache(fileName, 10L);
            if (xml == null) {
                RequestsHelper helper = new RequestsHelper();
                xml = helper.getContentRoundrobinAsync(fileName);
                MyCache.saveCache(fileName, xml.getBytes());
            }
            RequestParser parser = new RequestParser();
            return parser.parseBlogDataResult(xml);
        } catch (Exception e) {
            MyCache.clearCache("blog-");
            BlogDataResult result = new BlogDataResult();
            result.setError(e);
            return result;
        }
    }

    /**
     * Not cached. For example, blogId 7 and page 2 request searchitems.php?blog_id=7&page=2, with
     * the keys in sorted order.
     */
    public static ArticleDataResult blogRssList(int blogId, int page) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("blog_id", String.valueOf(blogId));
            params.put("page" ,String.valueOf(page));
            RequestsHelper helper = new RequestsHelper();
            RequestParser parser = new RequestParser();
            return parser.parseArticleDataResult(helper.getContentAsync(API_BLOG_RSS, params));
        } catch (Exception e) {
            ArticleDataResult result = new ArticleDataResult();
            result.setError(e);
            return result;
        }
    }

    /**
     * Uses the same endpoint as blogRssList, but with a title parameter; RequestsHelper
     * percent-encodes the word, so spaces become %20.
     */
    public static ArticleDataResult searchTitle(String searchWord, int page) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("title", searchWord);
            params.put("page" ,String.valueOf(page));
            RequestsHelper helper = new RequestsHelper();
            RequestParser parser = new RequestParser();
            return parser.parseArticleDataResult(helper.getContentAsync(API_SEARCH_TITLE, params));
        } catch (Exception e) {
            ArticleDataResult result = new ArticleDataResult();
            result.setError(e);
            return result;
        }
    }

    /**
     * Cached like latestArticle under ranking3-1.xml, but with no page argument and no forced
     * refresh.
     */
    public static ArticleDataResult rankingRss() {
        try {
            String fileName = "ranking3-1.xml";
            String xml = MyCache.getCache(fileName, 10L);
            if (xml == null) {
                RequestsHelper helper = new RequestsHelper();
                xml = helper.getContentRoundrobinAsync(fileName);
                MyCache.saveCache(fileName, xml.getBytes());
            }
            RequestParser parser = new RequestParser();
            return parser.parseArticleDataResult(xml);
        } catch (Exception e) {
            MyCache.clearCache("ranking3-");
            ArticleDataResult result = new ArticleDataResult();
            result.setError(e);
            return result;
        }
    }

    /**
     * Unlike the list methods, this lets failures reach the caller, and the response body is
     * discarded.
     */
    public static void notifyAccess(int notifyAccessId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("notify_access_id", String.valueOf(notifyAccessId));
        RequestsHelper helper = new RequestsHelper();
        helper.getContentAsync(API_NOTIFY_ACCESS, params);
    }
}
