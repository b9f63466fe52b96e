/*
 * Lists the reading history from the local content provider and flags which of those articles are
 * also bookmarked. Bookmark ids are read first, in sorted order. Each read-history row then
 * becomes an ArticleData marked read, with isBookmark set by looking up its id in that list.
 * Nothing is cached and the page number is ignored, so every load queries both tables again.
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

public class ViewModelArticleHistory extends AbstractViewModelArticle {

    private Context mContext;

    public void loadPage(Context context) {

        mContext = context;
        load(1);
    }

    @Override
    protected List<ArticleData> loadArticleData(int pageNum) {

        try {
            String[] projection;
            ContentResolver cr = mContext.getContentResolver();
            List<Integer> bookmarkList = new ArrayList<>();
            projection = new String[]{
                    "feed_id",
            };
            // Ordered by feed_id, the order the BinarySearch.isExist lookup below is given.
            Cursor csr = cr.query(DBManager.FeedBookMarkTables.CONTENT_URI,
                    projection,
                    null,
                    null,
                    "feed_id");
            if (csr.moveToFirst()) {
                do {
                    int col = 0;
                    bookmarkList.add(csr.getInt(col++));
                } while (csr.moveToNext());
            }
            csr.close();

            List<ArticleData> list = new ArrayList<>();
            // Values are read by column position, so this projection order must match the getter
            // sequence.
            projection = new String[]{
                    "feed_id",
                    "feed_title",
                    "feed_url",
                    "blog_id",
                    "blog_title",
                    "blog_url",
                    "date",
            };
            csr = cr.query(DBManager.FeedAlreadyReadTables.CONTENT_URI,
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
                    data.isBookmark = BinarySearch.isExist(bookmarkList, data.feedId);
                    // Every row comes from the read table, so each is marked read without a
                    // lookup.
                    data.isAlreadyRead = true;
                    list.add(data);
                } while (csr.moveToNext());
            }
            csr.close();

            return list;
        }
        catch (Exception e) {
            // Any failure, a null cursor included, makes the result null.
            return null;
        }
    }
}
