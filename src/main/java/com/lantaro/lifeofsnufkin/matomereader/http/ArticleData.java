/*
 * Holds one article and its blog, filled either from the XML parser or from a database cursor, and
 * turned back into ContentValues for storage. createInstance and createContentValues use the same
 * eight column names, so a row written by one reads back with the other; viewCount, isBookmark and
 * isAlreadyRead are in neither, so they come back as 0 and false.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class ArticleData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set only from the _id column; the XML parser fills feedId and leaves this at 0.
     */
    public int id;

    public int feedId;

    public String feedTitle;

    public String feedUrl;

    public int blogId;

    public String blogTitle;

    public String blogUrl;

    public int viewCount;

    public String date;

    public boolean isBookmark;

    public boolean isAlreadyRead;

    /**
     * The cursor must already be on a row; if any of the eight columns is missing,
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static ArticleData createInstance(Cursor cursor) {
        ArticleData data = new ArticleData();
        data.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        data.feedId = cursor.getInt(cursor.getColumnIndexOrThrow("feed_id"));
        data.feedTitle = cursor.getString(cursor.getColumnIndexOrThrow("feed_title"));
        data.feedUrl = cursor.getString(cursor.getColumnIndexOrThrow("feed_url"));
        data.blogId = cursor.getInt(cursor.getColumnIndexOrThrow("blog_id"));
        data.blogTitle = cursor.getString(cursor.getColumnIndexOrThrow("blog_title"));
        data.blogUrl = cursor.getString(cursor.getColumnIndexOrThrow("blog_url"));
        data.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        return data;
    }

    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("feed_id", this.feedId);
        values.put("feed_title", this.feedTitle);
        values.put("feed_url", this.feedUrl);
        values.put("blog_id", this.blogId);
        values.put("blog_title", this.blogTitle);
        values.put("blog_url", this.blogUrl);
        values.put("date", this.date);
        return values;
    }
}
