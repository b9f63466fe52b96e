/*
 * Shows bookmarked articles from the local content provider, marking which are already read. The
 * shown list is cached so bookmark changes can be applied in memory. mShowArticleDataList and
 * mShowArticleFeedIdList run in parallel, index for index. loadArticleData returns the cache while
 * both are set and queries the provider otherwise; loadPage drops the cache, and updatePage edits
 * it before calling load(1).
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.util.BinarySearch;

import java.util.ArrayList;
import java.util.List;

public class ViewModelArticleBookmark extends AbstractViewModelArticle {

    /**
     * Set before each load because the provider query needs a Context.
     */
    private Context mContext;
    private List<ArticleData> mShowArticleDataList;
    /**
     * Feed ids of the shown articles at matching positions, used to find an article by id.
     */
    private List<Integer> mShowArticleFeedIdList;

    public void loadPage(Context context) {

        mContext = context;
        if (mShowArticleDataList != null) {
            mShowArticleDataList.clear();
            mShowArticleDataList = null;
        }
        if (mShowArticleFeedIdList != null) {
            mShowArticleFeedIdList.clear();
            mShowArticleFeedIdList = null;
        }
        load(1);
    }

    public void updatePage(Context context, ArticleData data) {

        mContext = context;
        // The cache is edited only when both lists exist and still line up; otherwise the page is
        // reloaded from the provider.
        if ((mShowArticleDataList != null)
                && (mShowArticleFeedIdList != null)
                && (mShowArticleDataList.size() == mShowArticleFeedIdList.size())) {
            if (data.isBookmark) {
                // A field-by-field copy goes to the top, so the cache does not hold the caller's
                // object.
                ArticleData copy = new ArticleData();
                copy.feedId = data.feedId;
                copy.feedTitle = data.feedTitle;
                copy.feedUrl = data.feedUrl;
                copy.blogId = data.blogId;
                copy.blogTitle = data.blogTitle;
                copy.blogUrl = data.blogUrl;
                copy.date = data.date;
                copy.isAlreadyRead = data.isAlreadyRead;
                mShowArticleDataList.add(0, copy);
                mShowArticleFeedIdList.add(0, copy.feedId);
            }
            else {
                // indexOf gets a boxed Integer and compares by value, while remove(index) with an
                // int removes by position in both lists.
                int index = mShowArticleFeedIdList.indexOf(data.feedId);
                if (index != -1) {
                    mShowArticleDataList.remove(index);
                    mShowArticleFeedIdList.remove(index);
                }
                else {
                    // 見つからない場合は表示中のリストを破棄して読み直す
                    mShowArticleDataList.clear();
                    mShowArticleFeedIdList.clear();
                    mShowArticleDataList = null;
                    mShowArticleFeedIdList = null;
                }
            }
            // Returns the edited cache, or queries again if the cache was dropped.
            load(1);
        }
        else {
            loadPage(context);
        }
    }

    @Override
    protected List<ArticleData> loadArticleData(int pageNum) {

        try {
            if ((mShowArticleDataList != null)
                    && (mShowArticleFeedIdList != null)) {
                return mShowArticleDataList;
            }
            else {
                String[] projection;
                ContentResolver cr = mContext.getContentResolver();
                List<Integer> readList = new ArrayList<>();
                projection = new String[]{
                        "feed_id",
                };
                // Read ids are ordered by feed_id, the order the BinarySearch.isExist lookup below
                // is given.
                Cursor csr = cr.query(DBManager.FeedAlreadyReadTables.CONTENT_URI,
                        projection,
                        null,
                        null,
                        "feed_id");
                if (csr.moveToFirst()) {
                    do {
                        int col = 0;
                        readList.add(csr.getInt(col++));
                    } while (csr.moveToNext());
                }
                csr.close();

                List<ArticleData> list = new ArrayList<>();
                projection = new String[]{
                        "feed_id",
                        "feed_title",
                        "feed_url",
                        "blog_id",
                        "blog_title",
                        "blog_url",
                        "date",
                };
                List<Integer> listFeedId = new ArrayList<>();
                // Columns are read by position, so the getter sequence must follow this projection
                // order.
                csr = cr.query(DBManager.FeedBookMarkTables.CONTENT_URI,
                        projection,
                        null,
                        null,
                        null);
                if (csr.moveToFirst()) {
                    do {
                        int col = 0;
                        ArticleData data = new ArticleData();
                        data.feedId = csr.getInt(col++);
                        data.feedTitle = csr.getString(col++);
                        data.feedUrl = csr.getString(col++);
                        data.blogId = csr.getInt(col++);
                        data.blogTitle = csr.getString(col++);
                        data.blogUrl = csr.getString(col++);
                        data.date = csr.getString(col++);
                        data.isAlreadyRead = BinarySearch.isExist(readList, data.feedId);
                        list.add(data);
                        listFeedId.add(data.feedId);
                    } while (csr.moveToNext());
                }
                csr.close();

                // The returned list is the cache itself, so later updatePage edits change this
                // same instance.
                mShowArticleDataList = list;
                mShowArticleFeedIdList = listFeedId;
                return list;
            }
        }
        catch (Exception e) {
            // Any failure, a null cursor included, returns null and leaves the cache unset, so the
            // next load queries again.
            return null;
        }
    }
}
