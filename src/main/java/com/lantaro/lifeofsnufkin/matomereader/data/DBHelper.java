/*
 * Creates and opens the SQLite database behind DBTableProvider, with four tables: bookmarked
 * articles, already-read articles, and two tables holding only an id. The table names written into
 * the CREATE statements must match the names that DBManager and DBTableProvider use, and the
 * column names come from DBManager.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "RssReaderTable";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of a database created
     * with a lower version.
     */
    public static final int DB_VERSION = 4;

    /**
     * INTEGER PRIMARY KEY without AUTOINCREMENT makes _id the rowid itself, so an id supplied by
     * the caller is stored as given.
     */
    private final static String CREATE_SQL_INVISIBLESITE = "CREATE TABLE IF NOT EXISTS InvisibleSite("
            + DBManager.InvisibleSiteTables._ID + " INTEGER PRIMARY KEY" + ")";

    /**
     * AUTOINCREMENT gives each new row an id above any id the table has ever used, which the
     * provider's default _id DESC order relies on to list newest first.
     */
    private final static String CREATE_SQL_FEEDBOOKMARK = "CREATE TABLE IF NOT EXISTS FeedTable("
            + DBManager.FeedBookMarkTables._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DBManager.FeedBookMarkTables.FEED_ID + " INTTEGER, "
            + DBManager.FeedBookMarkTables.FEED_TITLE + " TEXT, "
            + DBManager.FeedBookMarkTables.FEED_URL + " TEXT, "
            + DBManager.FeedBookMarkTables.BLOG_ID + " INTTEGER, "
            + DBManager.FeedBookMarkTables.BLOG_TITLE + " TEXT, "
            + DBManager.FeedBookMarkTables.BLOG_URL + " TEXT, "
            + DBManager.FeedBookMarkTables.DATE + " TEXT" + ")";

    /**
     * Same columns as FeedTable plus read_datetime, which holds the formatted time text written by
     * AlreadyReadArticleData.
     */
    private final static String CREATE_SQL_FEEDALREADYREAD = "CREATE TABLE IF NOT EXISTS FeedAlreadyRead("
            + DBManager.FeedAlreadyReadTables._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DBManager.FeedAlreadyReadTables.FEED_ID + " INTTEGER, "
            + DBManager.FeedAlreadyReadTables.FEED_TITLE + " TEXT, "
            + DBManager.FeedAlreadyReadTables.FEED_URL + " TEXT, "
            + DBManager.FeedAlreadyReadTables.BLOG_ID + " INTTEGER, "
            + DBManager.FeedAlreadyReadTables.BLOG_TITLE + " TEXT, "
            + DBManager.FeedAlreadyReadTables.BLOG_URL + " TEXT, "
            + DBManager.FeedAlreadyReadTables.DATE + " TEXT, "
            + DBManager.FeedAlreadyReadTables.READ_DATETIME + " TEXT " + ")";

    private final static String CREATE_SQL_BOOKMARKSITE = "CREATE TABLE IF NOT EXISTS BookmarkSite("
            + DBManager.BookmarkSiteTables._ID + " INTEGER PRIMARY KEY" + ")";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Called only when the database file does not exist yet; the order of the four statements does
     * not matter, since no table references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL_FEEDBOOKMARK);
        db.execSQL(CREATE_SQL_INVISIBLESITE);
        db.execSQL(CREATE_SQL_FEEDALREADYREAD);
        db.execSQL(CREATE_SQL_BOOKMARKSITE);
    }

    /**
     * Every statement uses IF NOT EXISTS, so an upgrade only adds missing tables; existing tables
     * keep their rows and columns, and a changed column definition never reaches them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
