package com.lantaro.lifeofsnufkin.matomereader.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBManager {

    /**
     * Each table gets its own authority; the provider registers all four in its UriMatcher, each
     * with the paths table and table/#.
     */
    public static final String AUTHORITY_FEEDBOOKMARK_TABLE = "com.lantaro.lifeofsnufkin.matomereader.feedbookmarktable";
    public static final String AUTHORITY_FEEDALREADYREAD_TABLE = "com.lantaro.lifeofsnufkin.matomereader.feedalreadyreadtable";
    public static final String AUTHORITY_INVISIBLE_SITE_TABLE = "com.lantaro.lifeofsnufkin.matomereader.invisiblesitetable";
    public static final String AUTHORITY_BOOKMARK_SITE_TABLE = "com.lantaro.lifeofsnufkin.matomereader.bookmarksitetable";

    /**
     * These names must equal the literals in DBHelper's CREATE statements and the separate
     * table-name constants in DBTableProvider.
     */
    public static final String TABLE_FEED_BOOKMARK = "FeedTable";
    public static final String TABLE_FEED_ALREADY_READ = "FeedAlreadyRead";
    public static final String TABLE_INVISIBLE_SITE = "InvisibleSite";
    public static final String TABLE_BOOKMARK_SITE = "BookmarkSite";

    public final static class FeedBookMarkTables implements BaseColumns {

        public static final String FEED_ID = "feed_id";
        public static final String FEED_TITLE = "feed_title";
        public static final String FEED_URL = "feed_url";
        public static final String BLOG_ID = "blog_id";
        public static final String BLOG_TITLE = "blog_title";
        public static final String BLOG_URL = "blog_url";
        public static final String DATE = "date";

        /**
         * Appending a row id, as ContentUris.withAppendedId does, addresses one bookmark row as
         * table/N; insert returns URIs of that form.
         */
        public final static Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY_FEEDBOOKMARK_TABLE + "/table");
        /**
         * Appending a feed id gives table/feed/N, which the provider's delete uses to remove every
         * bookmark row with that feed_id.
         */
        public final static Uri CONTENT_FEED_URI = Uri.parse("content://"
                + AUTHORITY_FEEDBOOKMARK_TABLE + "/table/feed");
        /**
         * getType returns CONTENT_TYPE for whole-table URIs and CONTENT_ITEM_TYPE for single-row
         * URIs.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.rssreader.feedbookmarktable";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.rssreader.feedbookmarktable.table";

    }

    public final static class FeedAlreadyReadTables implements BaseColumns {

        public static final String FEED_ID = "feed_id";
        public static final String FEED_TITLE = "feed_title";
        public static final String FEED_URL = "feed_url";
        public static final String BLOG_ID = "blog_id";
        public static final String BLOG_TITLE = "blog_title";
        public static final String BLOG_URL = "blog_url";
        public static final String DATE = "date";
        /**
         * Holds the yyyyMMddHHmmss text written by AlreadyReadArticleData.createContentValues.
         */
        public static final String READ_DATETIME = "read_datetime";

        public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY_FEEDALREADYREAD_TABLE + "/table");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.rssreader.feedalreadyreadtable";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.rssreader.feedalreadyreadtable";

    }

    /**
     * The InvisibleSite table has no column but _id, so a row carries only the id the caller
     * inserts.
     */
    public final static class InvisibleSiteTables implements BaseColumns {

        public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY_INVISIBLE_SITE_TABLE + "/table");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.rssreader.invisiblesitetable";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.rssreader.invisiblesitetable";

    }

    /**
     * BookmarkSite has the same id-only layout as InvisibleSite and is served by the provider in
     * the same way.
     */
    public final static class BookmarkSiteTables implements BaseColumns {

        public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY_BOOKMARK_SITE_TABLE + "/table");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.rssreader.bookmarksitetable";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.rssreader.bookmarksitetable";

    }

}
