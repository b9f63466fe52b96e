/*
 * Drives the article history screen end to end. An article opened from the first page of the
 * latest list must appear in history. Deleting all history with the dialog's checkbox ticked must
 * empty it, drop the article's already-read record and turn on the setting read by
 * getEnableNoSaveViewHistory.
 */
package com.lantaro.lifeofsnufkin.matomereader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import org.junit.Test;

public class HistoryTest extends ListsTestBase {

    /**
     * True when feedId has a row in the already-read table, which is how opening an article is
     * observed here.
     */
    private static boolean stored(int feedId) {
        return ids(DBManager.FeedAlreadyReadTables.CONTENT_URI, "feed_id").contains(feedId);
    }

    @Test
    public void openedArticleIsListedAndDeleteAllEmptiesHistory() {
        MainActivity activity = startApp();
        ListView latest = pageList(activity, 1);
        ArticleData read = rows(latest).get(0);
        tap(latest, 0);
        // Waits for the read record before leaving the article, so the history screen has
        // something to list.
        waitUntil(() -> stored(read.feedId));
        activity.getSupportFragmentManager().popBackStack();
        idle();

        tapMenu(activity.findViewById(android.R.id.content), R.id.menu_history);
        View screen = screen(activity, "FragmentArticleHistory");
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> rows(list).size() == 1);
        assertEquals(read.feedId, rows(list).get(0).feedId);

        tapMenu(screen, R.id.menu_delete_history);
        ((CheckBox) dialog().findViewById(R.id.setting_dialog_checkbox)).setChecked(true);
        ok();

        waitUntil(() -> rows(list).isEmpty());
        assertTrue(shown(screen.findViewById(R.id.textView)));
        assertFalse(stored(read.feedId));
        assertFalse(rows(latest).get(0).isAlreadyRead);
        assertTrue(DataManager.getInstance().getEnableNoSaveViewHistory());
    }
}
