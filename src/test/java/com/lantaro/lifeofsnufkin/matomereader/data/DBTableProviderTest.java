/*
 * Tests the content provider behind the feed bookmark, read-mark and hidden-site tables through
 * the application ContentResolver. Inserting the same feed id twice keeps one row, and the
 * hidden-site table does the same per _id. Queries list rows by ascending feed id unless an order
 * is given. Delete accepts a feed-id URI, a row URI returned by insert, or the whole table. A
 * query on a feed-id URI and an insert on a row URI throw.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTableProviderTest {

    private static final Uri BOOKMARKS = DBManager.FeedBookMarkTables.CONTENT_URI;
    private static final Uri READ = DBManager.FeedAlreadyReadTables.CONTENT_URI;
    private static final Uri HIDDEN = DBManager.InvisibleSiteTables.CONTENT_URI;

    /**
     * The resolver routes these URIs to the app's provider inside the Robolectric application.
     */
    private final ContentResolver mResolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void oneRowPerFeedNewestFirst() {
        insertFeed(BOOKMARKS, 5, "a");
        insertFeed(BOOKMARKS, 6, "b");
        // The repeated feed 5 adds no row, and the URI this insert returns addresses that one row,
        // so querying it yields only 5.
        Uri again = insertFeed(BOOKMARKS, 5, "a2");
        assertEquals(List.of(5, 6), feedIds(BOOKMARKS, null));
        // Without an order the rows come back ascending; "feed_id DESC" reverses them.
        assertEquals(List.of(6, 5), feedIds(BOOKMARKS, "feed_id DESC"));
        assertEquals(List.of(5), feedIds(again, null));

        insertFeed(READ, 8, "x");
        insertFeed(READ, 9, "y");
        insertFeed(READ, 8, "x");
        assertEquals(List.of(8, 9), feedIds(READ, null));

        // Hidden sites are keyed by _id alone, so two inserts of _id 3 leave one row.
        ContentValues site = new ContentValues();
        site.put("_id", 3);
        mResolver.insert(HIDDEN, site);
        mResolver.insert(HIDDEN, site);
        try (Cursor c = mResolver.query(HIDDEN, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void deletesByFeedByRowAndWholeTable() {
        insertFeed(BOOKMARKS, 5, "a");
        Uri six = insertFeed(BOOKMARKS, 6, "b");
        insertFeed(BOOKMARKS, 7, "c");
        // A feed-id URI deletes by feed id and returns the count: 1 for the existing feed 7, 0 for
        // the absent 99.
        assertEquals(1, mResolver.delete(
                ContentUris.withAppendedId(DBManager.FeedBookMarkTables.CONTENT_FEED_URI, 7), null, null));
        assertEquals(0, mResolver.delete(
                ContentUris.withAppendedId(DBManager.FeedBookMarkTables.CONTENT_FEED_URI, 99), null, null));
        // The row URI returned by insert deletes just that row.
        assertEquals(1, mResolver.delete(six, null, null));
        assertEquals(List.of(5), feedIds(BOOKMARKS, null));
        // the whole-table delete ignores the selection
        insertFeed(BOOKMARKS, 6, "b");
        // The count of 2 covers feed 5 and the re-added feed 6.
        assertEquals(2, mResolver.delete(BOOKMARKS, "feed_id = 5", null));

        insertFeed(READ, 8, "x");
        insertFeed(READ, 9, "y");
        // On the read-mark table the selection and its arguments do apply, so only feed 8 goes.
        assertEquals(1, mResolver.delete(READ, "feed_id = ?", new String[] {"8"}));
        assertEquals(List.of(9), feedIds(READ, null));
    }

    @Test
    public void unknownUrisThrow() {
        Uri feed = ContentUris.withAppendedId(DBManager.FeedBookMarkTables.CONTENT_FEED_URI, 5);
        // Feed-id URIs serve delete but not query, and row URIs serve delete but not insert.
        assertThrows(IllegalArgumentException.class, () -> mResolver.query(feed, null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> mResolver.insert(ContentUris.withAppendedId(BOOKMARKS, 1), new ContentValues()));
    }

    private Uri insertFeed(Uri uri, int feedId, String title) {
        ContentValues values = new ContentValues();
        // Every insert sends _id 1, yet separate rows and row URIs result, so rows here are told
        // apart by feed_id.
        values.put("_id", 1);
        values.put("feed_id", feedId);
        values.put("feed_title", title);
        return mResolver.insert(uri, values);
    }

    private List<Integer> feedIds(Uri uri, String order) {
        List<Integer> ids = new ArrayList<>();
        // Only feed_id is projected, so it is column 0.
        try (Cursor c = mResolver.query(uri, new String[] {"feed_id"}, null, null, order)) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }
}
