/*
 * UI tests of bookmark export and import through the document picker. pick taps a settings entry,
 * confirms its dialog, takes the picker request the activity started and answers it with DOC. The
 * shadow resolver serves DOC's streams: export writes into a registered ByteArrayOutputStream and
 * import reads a registered string. Each result is checked by the latest toast and by the bookmark
 * table.
 */
package com.lantaro.lifeofsnufkin.matomereader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The document picker's answer is a content Uri whose streams the shadow resolver serves.
 */
public class BookmarkCsvTest extends ListsTestBase {

    /**
     * The same URI answers both the create and the open request.
     */
    private static final Uri DOC = Uri.parse("content://docs.test/bookmark.csv");

    /** Taps the settings item, confirms its dialog and answers the picker with DOC. */
    private static Intent pick(MainActivity activity, int titleId) {
        tapSetting(activity, titleId);
        ok();
        // The picker request is returned so tests can check its action.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Answers with RESULT_OK and DOC as the result data, as if the user had picked that
        // document.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(DOC));
        idle();
        return request.intent;
    }

    private static ByteArrayOutputStream exportTarget(MainActivity activity) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Must be registered before the export runs, because the export writes to DOC's output
        // stream.
        shadowOf(activity.getContentResolver()).registerOutputStream(DOC, out);
        return out;
    }

    private static void importSource(MainActivity activity, String csv) {
        shadowOf(activity.getContentResolver()).registerInputStream(DOC,
                new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
    }

    private static List<Integer> bookmarks() {
        return ids(DBManager.FeedBookMarkTables.CONTENT_URI, "feed_id");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void exportWritesCsvAndImportRestoresBookmarks() {
        MainActivity activity = startApp();
        ListView latest = pageList(activity, 1);
        // Checking the boxes of rows 0 and 1 bookmarks two articles.
        box(latest, 0).performClick();
        box(latest, 1).performClick();
        List<ArticleData> marked = rows(latest).subList(0, 2);
        ByteArrayOutputStream out = exportTarget(activity);

        Intent create = pick(activity, R.string.label_bookmark_export_title);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals(activity.getString(R.string.message_finish_bookmark_export), toast());
        String csv = out.toString(StandardCharsets.UTF_8);
        // One line per bookmark.
        assertEquals(2, csv.split("\n").length);
        for (ArticleData d : marked) {
            // The expected text starts at the comma after the first field, so the leading id field
            // is not matched.
            String line = "," + d.feedId + "," + d.feedTitle + "," + d.feedUrl + "," + d.blogId + ","
                    + d.blogTitle + "," + d.blogUrl + "," + d.date + "\n";
            assertTrue(line, csv.contains(line));
        }

        // Clears every bookmark so that only the import can restore them.
        activity.getContentResolver().delete(DBManager.FeedBookMarkTables.CONTENT_URI, null, null);
        importSource(activity, csv);
        Intent open = pick(activity, R.string.label_bookmark_import_title);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals(activity.getString(R.string.message_finish_bookmark_import), toast());
        assertEquals(2, bookmarks().size());
        assertTrue(bookmarks().containsAll(Arrays.asList(marked.get(0).feedId, marked.get(1).feedId)));
        // The bookmark tab, page 2, lists both restored bookmarks.
        waitUntil(() -> rows(pageList(activity, 2)).size() == 2);
    }

    @Test
    public void exportWithoutBookmarksWritesNothing() {
        MainActivity activity = startApp();
        ByteArrayOutputStream out = exportTarget(activity);
        pick(activity, R.string.label_bookmark_export_title);
        // With no bookmarks the toast reports that none exist and nothing is written to DOC.
        assertEquals(activity.getString(R.string.message_not_exist_bookmark), toast());
        assertEquals(0, out.size());
    }

    @Test
    public void importSkipsBrokenLines() {
        MainActivity activity = startApp();
        // The first line does not split into eight fields and is skipped; the valid line still
        // stores feed 1044 and the import reports that it finished.
        importSource(activity, "broken line\n"
                + "0,1044,題,https://blog2.example/archives/1044.html,2,ブログ,https://blog2.example/,2025-06-10\n");
        pick(activity, R.string.label_bookmark_import_title);
        assertEquals(Arrays.asList(1044), bookmarks());
        assertEquals(activity.getString(R.string.message_finish_bookmark_import), toast());
    }
}
