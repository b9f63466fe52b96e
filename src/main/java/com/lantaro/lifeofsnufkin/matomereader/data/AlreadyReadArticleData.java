/*
 * Holds one read article's fields plus the time it was read, and converts it to and from rows of
 * the FeedAlreadyRead table. createInstance builds an instance from the cursor's current row.
 * createContentValues produces the values the provider inserts, and it stamps the read time at
 * that moment instead of using the readDatetime field. The copy constructor lifts the eight shared
 * fields from a plain ArticleData so that article can be recorded as read.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlreadyReadArticleData extends ArticleData implements Serializable {

    /**
     * Filled only by createInstance from the read_datetime column; the copy constructor leaves it
     * at 0, and createContentValues does not read it.
     */
    public long readDatetime;

    private static final long serialVersionUID = 1L;

    public AlreadyReadArticleData() {
        super();
    }

    /**
     * Assigns field references, so the new object shares data's String instances; readDatetime
     * stays 0.
     */
    public AlreadyReadArticleData(ArticleData data) {

        this.id = data.id;
        this.feedId = data.feedId;
        this.feedTitle = data.feedTitle;
        this.feedUrl = data.feedUrl;
        this.blogId = data.blogId;
        this.blogTitle = data.blogTitle;
        this.blogUrl = data.blogUrl;
        this.date = data.date;

    }

    /**
     * Reads whatever row the cursor is positioned on, so the caller must move it there first;
     * getColumnIndexOrThrow throws IllegalArgumentException if the query's projection left out any
     * of the nine columns.
     */
    public static AlreadyReadArticleData createInstance(Cursor cursor) {

        AlreadyReadArticleData data = new AlreadyReadArticleData();

        int id = cursor.getInt(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables._ID));
        int feedId = cursor.getInt(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables.FEED_ID));
        String feedTitle = cursor.getString(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables.FEED_TITLE));
        String feedUrl = cursor.getString(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables.FEED_URL));
        int blogId = cursor.getInt(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables.BLOG_ID));
        String blogTitle = cursor.getString(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables.BLOG_TITLE));
        String blogUrl = cursor.getString(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables.BLOG_URL));
        String date = cursor.getString(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables.DATE));

        data.id = id;
        data.feedId = feedId;
        data.feedTitle = feedTitle;
        data.feedUrl = feedUrl;
        data.blogId = blogId;
        data.blogTitle = blogTitle;
        data.blogUrl = blogUrl;
        data.date = date;
        data.readDatetime = cursor.getLong(cursor.getColumnIndexOrThrow(DBManager.FeedAlreadyReadTables.READ_DATETIME));

        return data;
    }

    @Override
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        // _ID is put here, but the provider's insert removes it, so the stored row gets a fresh
        // AUTOINCREMENT id.
        values.put(DBManager.FeedAlreadyReadTables._ID, id);
        values.put(DBManager.FeedAlreadyReadTables.FEED_ID, feedId);
        values.put(DBManager.FeedAlreadyReadTables.FEED_TITLE, feedTitle);
        values.put(DBManager.FeedAlreadyReadTables.FEED_URL, feedUrl);
        values.put(DBManager.FeedAlreadyReadTables.BLOG_ID, blogId);
        values.put(DBManager.FeedAlreadyReadTables.BLOG_TITLE, blogTitle);
        values.put(DBManager.FeedAlreadyReadTables.BLOG_URL, blogUrl);
        values.put(DBManager.FeedAlreadyReadTables.DATE, date);
        // Stores the current local time as 14 digits (year, month, day, hour, minute, second run
        // together), so text order matches time order; createInstance reads it back through
        // getLong as that digit string's number.
        values.put(DBManager.FeedAlreadyReadTables.READ_DATETIME, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return values;
    }

}
