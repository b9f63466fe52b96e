/*
 * Serves the four tables through a ContentProvider by mapping each content URI to a table and, for
 * single-row URIs, to an _id restriction. Every call first asks URI_MATCHER for a match code; the
 * code picks the table and the WHERE clause, and an unknown code ends in IllegalArgumentException.
 * Writes use DBHelper's writable database and then call notifyChange, while query registers its
 * cursor on the request URI so observers see later changes. When a row is inserted into the
 * bookmark or already-read table, any earlier row with the same feed_id is deleted first.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DBTableProvider extends ContentProvider {

    /**
     * Created in onCreate and kept for the provider's lifetime; SQLiteOpenHelper opens the
     * database on the first get*Database call and returns the cached one afterwards.
     */
    private SQLiteOpenHelper mDBHelper;

    /**
     * Must match the table names in DBHelper and DBManager.
     */
    private static final String FEEDBOOKMARK_TABLE_NAME = "FeedTable";
    private static final String FEEDALREADYREAD_TABLE_NAME = "FeedAlreadyRead";
    private static final String INVISIBLESITE_TABLE_NAME = "InvisibleSite";
    private static final String BOOKMARKSITE_TABLE_NAME = "BookmarkSite";

    /**
     * Match codes returned by URI_MATCHER: each table has a whole-table code and a single-row
     * code, and the bookmark table also has a feed-id code.
     */
    private static final int FEEDBOOKMARK_TABLE = 1;
    private static final int FEEDBOOKMARK_TABLE_ID = 2;
    private static final int FEEDBOOKMARK_TABLE_DATE = 3;
    private static final int FEEDBOOKMARK_TABLE_FEED_ID = 4;
    private static final int INVISIBLESITE_TABLE = 5;
    private static final int INVISIBLESITE_TABLE_ID = 6;
    private static final int FEEDALREADYREAD_TABLE = 7;
    private static final int FEEDALREADYREAD_TABLE_ID = 8;
    private static final int BOOKMARKSITE_TABLE = 9;
    private static final int BOOKMARKSITE_TABLE_ID = 10;

    /**
     * match returns NO_MATCH (-1) for any URI not added below.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // In UriMatcher, "#" matches one segment made only of digits, so the ids that the methods
        // below splice into SQL from matched URIs are numeric.
        URI_MATCHER.addURI(DBManager.AUTHORITY_FEEDBOOKMARK_TABLE, "table",
                FEEDBOOKMARK_TABLE);
        URI_MATCHER.addURI(DBManager.AUTHORITY_FEEDBOOKMARK_TABLE, "table/#",
                FEEDBOOKMARK_TABLE_ID);
        // Registered under the bookmark authority only, so a table/feed/N URI is recognized only
        // for bookmarks.
        URI_MATCHER.addURI(DBManager.AUTHORITY_FEEDBOOKMARK_TABLE, "table/feed/#",
                FEEDBOOKMARK_TABLE_FEED_ID);
        URI_MATCHER.addURI(DBManager.AUTHORITY_INVISIBLE_SITE_TABLE, "table",
                INVISIBLESITE_TABLE);
        URI_MATCHER.addURI(DBManager.AUTHORITY_INVISIBLE_SITE_TABLE, "table/#",
                INVISIBLESITE_TABLE_ID);
        URI_MATCHER.addURI(DBManager.AUTHORITY_FEEDALREADYREAD_TABLE, "table",
                FEEDALREADYREAD_TABLE);
        URI_MATCHER.addURI(DBManager.AUTHORITY_FEEDALREADYREAD_TABLE, "table/#",
                FEEDALREADYREAD_TABLE_ID);
        URI_MATCHER.addURI(DBManager.AUTHORITY_BOOKMARK_SITE_TABLE, "table",
                BOOKMARKSITE_TABLE);
        URI_MATCHER.addURI(DBManager.AUTHORITY_BOOKMARK_SITE_TABLE, "table/#",
                BOOKMARKSITE_TABLE_ID);
    }

    /**
     * Returning true reports that the provider loaded; the database file is not touched until the
     * first query or write.
     */
    @Override
    public boolean onCreate() {
        mDBHelper = new DBHelper(getContext());
        return true;
    }

    /**
     * Returns the number of rows removed and notifies observers of uri, even when that number is
     * 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        int count;

        switch (URI_MATCHER.match(uri)) {
            // For three of the whole-table URIs the caller's selection is ignored: _id LIKE '%'
            // matches every row with a non-null _id, so the whole table is cleared.
            case FEEDBOOKMARK_TABLE:
                count = db.delete(FEEDBOOKMARK_TABLE_NAME, DBManager.FeedBookMarkTables._ID
                        + " LIKE '%'", selectionArgs);
                break;
            case FEEDBOOKMARK_TABLE_ID:
                String id = uri.getPathSegments().get(1);
                count = db.delete(FEEDBOOKMARK_TABLE_NAME, DBManager.FeedBookMarkTables._ID
                        + " = " + id, selectionArgs);
                break;
            case FEEDBOOKMARK_TABLE_FEED_ID:
                // For table/feed/7 the segments are ["table", "feed", "7"], and every bookmark row
                // with feed_id 7 is removed, not just one.
                String feedId = uri.getPathSegments().get(2);
                count = db.delete(FEEDBOOKMARK_TABLE_NAME, DBManager.FeedBookMarkTables.FEED_ID
                        + " = " + feedId, selectionArgs);
                break;
            case INVISIBLESITE_TABLE:
                count = db.delete(INVISIBLESITE_TABLE_NAME, DBManager.InvisibleSiteTables._ID
                        + " LIKE '%'", selectionArgs);
                break;
            case INVISIBLESITE_TABLE_ID:
                String idInvisible = uri.getPathSegments().get(1);
                count = db.delete(INVISIBLESITE_TABLE_NAME, DBManager.InvisibleSiteTables._ID
                        + " = " + idInvisible, selectionArgs);
                break;
            // Unlike the other whole-table cases, this one applies the caller's selection; a null
            // selection deletes every row.
            case FEEDALREADYREAD_TABLE:
                count = db.delete(FEEDALREADYREAD_TABLE_NAME, selection, selectionArgs);
                break;
            case FEEDALREADYREAD_TABLE_ID:
                String idAlreadyRead = uri.getPathSegments().get(1);
                count = db.delete(FEEDALREADYREAD_TABLE_NAME, DBManager.FeedAlreadyReadTables._ID
                        + " = " + idAlreadyRead, selectionArgs);
                break;
            case BOOKMARKSITE_TABLE:
                count = db.delete(BOOKMARKSITE_TABLE_NAME, DBManager.BookmarkSiteTables._ID
                        + " LIKE '%'", selectionArgs);
                break;
            case BOOKMARKSITE_TABLE_ID:
                String idBookmark = uri.getPathSegments().get(1);
                count = db.delete(BOOKMARKSITE_TABLE_NAME, DBManager.BookmarkSiteTables._ID
                        + " = " + idBookmark, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;

    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        int matchType = URI_MATCHER.match(uri);

        // Single-row and feed-id URIs are refused, because a new row's id comes from the values or
        // from AUTOINCREMENT, not from the URI.
        if (!(matchType == FEEDBOOKMARK_TABLE
                || matchType == INVISIBLESITE_TABLE
                || matchType == FEEDALREADYREAD_TABLE
                || matchType == BOOKMARKSITE_TABLE)) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }

        if (initialValues == null) {
            throw new SQLException("Failed to insert row values " + uri);
        }

        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        long rowId;
        Uri insertUri;

        // Example: if feed 7 is stored at _id 3 and the highest id used so far is 10, inserting
        // feed 7 again deletes row 3, and AUTOINCREMENT gives the new row _id 11, so it comes
        // first under the default _id DESC order. If FEED_ID is absent, feedId is null, "feed_id =
        // null" matches no row, and nothing is deleted.
        if (matchType == FEEDBOOKMARK_TABLE) {
            insertUri = DBManager.FeedBookMarkTables.CONTENT_URI;
            Integer feedId = initialValues.getAsInteger(DBManager.FeedBookMarkTables.FEED_ID);
            db.delete(FEEDBOOKMARK_TABLE_NAME, DBManager.FeedBookMarkTables.FEED_ID
                    + " = " + feedId, null);
            // Dropping any supplied _ID lets AUTOINCREMENT choose the id instead of the caller's
            // value.
            initialValues.remove(DBManager.FeedBookMarkTables._ID);
            rowId = db.replace(FEEDBOOKMARK_TABLE_NAME, null, initialValues);
        } else if (matchType == INVISIBLESITE_TABLE) {
            insertUri = DBManager.InvisibleSiteTables.CONTENT_URI;
            // The caller's _id is kept, so inserting an id that is already present replaces that
            // row instead of adding a second one.
            rowId = db.replace(INVISIBLESITE_TABLE_NAME, null, initialValues);
        } else if (matchType == FEEDALREADYREAD_TABLE) {
            insertUri = DBManager.FeedAlreadyReadTables.CONTENT_URI;
            Integer feedId = initialValues.getAsInteger(DBManager.FeedAlreadyReadTables.FEED_ID);
            db.delete(FEEDALREADYREAD_TABLE_NAME, DBManager.FeedAlreadyReadTables.FEED_ID
                    + " = " + feedId, null);
            initialValues.remove(DBManager.FeedAlreadyReadTables._ID);
            rowId = db.replace(FEEDALREADYREAD_TABLE_NAME, null, initialValues);
        } else {
            insertUri = DBManager.BookmarkSiteTables.CONTENT_URI;
            rowId = db.replace(BOOKMARKSITE_TABLE_NAME, null, initialValues);
        }

        // replace returns -1 on failure, and any row id of 0 or below, including a caller-supplied
        // _id of 0 in the id-only tables, ends in SQLException.
        if (rowId > 0) {
            // The notification goes to the new row's URI, not to the request URI.
            Uri rowUri = ContentUris.withAppendedId(insertUri, rowId);
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Returns a cursor over the matched table; a single-row URI adds _id=N, which
     * SQLiteQueryBuilder combines with the caller's selection by AND.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        int matchType = URI_MATCHER.match(uri);

        // A URI that matches nothing also falls to the last branch here, but the switch below then
        // throws IllegalArgumentException before any query runs.
        if (isFeedBookmark(matchType)) {
            builder.setTables(FEEDBOOKMARK_TABLE_NAME);
        } else if (isInvisibleSite(matchType)) {
            builder.setTables(INVISIBLESITE_TABLE_NAME);
        } else if (isFeedAlreadyRead(matchType)) {
            builder.setTables(FEEDALREADYREAD_TABLE_NAME);
        } else {
            builder.setTables(BOOKMARKSITE_TABLE_NAME);
        }

        switch (matchType) {
            case FEEDBOOKMARK_TABLE:
                break;
            case FEEDBOOKMARK_TABLE_ID:
                builder.appendWhere(DBManager.FeedBookMarkTables._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            case FEEDBOOKMARK_TABLE_DATE:
                builder.appendWhere(DBManager.FeedBookMarkTables.DATE + "="
                        + uri.getPathSegments().get(1));
                break;
            case INVISIBLESITE_TABLE:
                break;
            case INVISIBLESITE_TABLE_ID:
                builder.appendWhere(DBManager.InvisibleSiteTables._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            case FEEDALREADYREAD_TABLE:
                break;
            case FEEDALREADYREAD_TABLE_ID:
                builder.appendWhere(DBManager.FeedAlreadyReadTables._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            case BOOKMARKSITE_TABLE:
                break;
            case BOOKMARKSITE_TABLE_ID:
                builder.appendWhere(DBManager.BookmarkSiteTables._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unkown URL " + uri);
        }

        // Without a sortOrder, rows come highest _id first; for the bookmark and already-read
        // tables that means most recently inserted first, because insert assigns those rows a new
        // AUTOINCREMENT id.
        String order = !TextUtils.isEmpty(sortOrder) ? sortOrder
                :
                isFeedBookmark(matchType) ? DBManager.FeedBookMarkTables._ID + " DESC" :
                        isInvisibleSite(matchType) ? DBManager.InvisibleSiteTables._ID + " DESC" :
                                isFeedAlreadyRead(matchType) ? DBManager.FeedAlreadyReadTables._ID + " DESC"
                                        : DBManager.BookmarkSiteTables._ID + " DESC";

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, order);
        // Ties the cursor to the request URI, so the notifyChange that delete and update send for
        // that same URI reaches the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;

    }

    /**
     * Returns the number of rows changed and, like delete, notifies the request URI even when that
     * number is 0; a table/feed/N URI is not handled here and throws IllegalArgumentException.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String rowId;
        int count;

        switch (URI_MATCHER.match(uri)) {
            case FEEDBOOKMARK_TABLE:
                count = db.update(FEEDBOOKMARK_TABLE_NAME, values, selection, selectionArgs);
                break;
            case FEEDBOOKMARK_TABLE_ID:
                rowId = uri.getPathSegments().get(1);
                // Example: table/5 with selection "feed_id=?" becomes "_id=5 AND (feed_id=?)"; the
                // parentheses keep an OR inside the selection from widening the match beyond row
                // 5.
                count = db.update(FEEDBOOKMARK_TABLE_NAME, values,
                        DBManager.FeedBookMarkTables._ID + "=" + rowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case INVISIBLESITE_TABLE:
                count = db.update(INVISIBLESITE_TABLE_NAME, values, selection, selectionArgs);
                break;
            case INVISIBLESITE_TABLE_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update(INVISIBLESITE_TABLE_NAME, values,
                        DBManager.InvisibleSiteTables._ID + "=" + rowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case FEEDALREADYREAD_TABLE:
                count = db.update(FEEDALREADYREAD_TABLE_NAME, values, selection,
                        selectionArgs);
                break;
            case FEEDALREADYREAD_TABLE_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update(FEEDALREADYREAD_TABLE_NAME, values,
                        DBManager.FeedAlreadyReadTables._ID + "=" + rowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case BOOKMARKSITE_TABLE:
                count = db.update(BOOKMARKSITE_TABLE_NAME, values, selection, selectionArgs);
                break;
            case BOOKMARKSITE_TABLE_ID:
                rowId = uri.getPathSegments().get(1);
                count = db.update(BOOKMARKSITE_TABLE_NAME, values,
                        DBManager.BookmarkSiteTables._ID + "=" + rowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Maps match codes to the MIME strings in DBManager, a directory type for whole tables and an
     * item type for single rows; unknown URIs throw.
     */
    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case FEEDBOOKMARK_TABLE:
                return DBManager.FeedBookMarkTables.CONTENT_TYPE;
            case FEEDBOOKMARK_TABLE_ID:
            case FEEDBOOKMARK_TABLE_DATE:
                return DBManager.FeedBookMarkTables.CONTENT_ITEM_TYPE;
            case INVISIBLESITE_TABLE:
                return DBManager.InvisibleSiteTables.CONTENT_TYPE;
            case INVISIBLESITE_TABLE_ID:
                return DBManager.InvisibleSiteTables.CONTENT_ITEM_TYPE;
            case FEEDALREADYREAD_TABLE:
                return DBManager.FeedAlreadyReadTables.CONTENT_TYPE;
            case FEEDALREADYREAD_TABLE_ID:
                return DBManager.FeedAlreadyReadTables.CONTENT_ITEM_TYPE;
            case BOOKMARKSITE_TABLE:
                return DBManager.BookmarkSiteTables.CONTENT_TYPE;
            case BOOKMARKSITE_TABLE_ID:
                return DBManager.BookmarkSiteTables.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /**
     * These three helpers group match codes by table, so that query picks the same table and
     * default sort column for whole-table and single-row URIs.
     */
    private boolean isFeedBookmark(int type) {
        return type == FEEDBOOKMARK_TABLE || type == FEEDBOOKMARK_TABLE_ID || type == FEEDBOOKMARK_TABLE_DATE;
    }

    private boolean isInvisibleSite(int type) {
        return type == INVISIBLESITE_TABLE || type == INVISIBLESITE_TABLE_ID;
    }

    private boolean isFeedAlreadyRead(int type) {
        return type == FEEDALREADYREAD_TABLE || type == FEEDALREADYREAD_TABLE_ID;
    }

}
