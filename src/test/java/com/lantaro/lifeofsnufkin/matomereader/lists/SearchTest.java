/*
 * Tests keyword search started from the main toolbar. The search screen lists only titles
 * containing the keyword, names the keyword in its toolbar title and can search again from its own
 * menu. It keeps the latest keyword when the activity is recreated and shows the empty message for
 * a blank keyword.
 */
package com.lantaro.lifeofsnufkin.matomereader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;

import org.junit.Test;

public class SearchTest extends ListsTestBase {

    /**
     * Fills the keyword dialog that must already be open, confirms it, and returns the search
     * fragment's root view.
     */
    private static View search(MainActivity activity, String keyword) {
        ((EditText) dialog().findViewById(R.id.edittext)).setText(keyword);
        ok();
        return screen(activity, "FragmentArticleSearch");
    }

    private static String title(View screen) {
        return ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    @Test
    public void toolbarSearchListsMatchesAndMenuSearchesAgain() {
        MainActivity activity = startApp();
        tapMenu(activity.findViewById(android.R.id.content), R.id.menu_search);
        View screen = search(activity, "ゲーム");
        ListView list = screen.findViewById(R.id.listView);

        waitUntil(() -> rows(list).size() > 0);
        assertTrue(rows(list).stream().allMatch(d -> d.feedTitle.contains("ゲーム")));
        assertEquals("検索：ゲーム", title(screen));

        tapMenu(screen, R.id.menu_search_override);
        search(activity, "猫");
        // The earlier view's title is polled, so the second search updates the existing screen
        // instead of opening a new one.
        waitUntil(() -> title(screen).equals("検索：猫"));
        assertFalse(rows(list).isEmpty());
        assertTrue(rows(list).stream().allMatch(d -> d.feedTitle.contains("猫")));

        // a recreated screen searches the new keyword again
        mController.recreate();
        View again = screen(mController.get(), "FragmentArticleSearch");
        // Waiting on the prefix first gives the recreated screen time to set its title; only then
        // is the exact keyword checked.
        waitUntil(() -> title(again).startsWith("検索："));
        assertEquals("検索：猫", title(again));
    }

    @Test
    public void emptyKeywordShowsNothingFound() {
        MainActivity activity = startApp();
        tapMenu(activity.findViewById(android.R.id.content), R.id.menu_search);
        View screen = search(activity, "");

        TextView empty = screen.findViewById(R.id.textView);
        waitUntil(() -> shown(empty));
        assertEquals(activity.getString(R.string.search_empty), empty.getText().toString());
        // With nothing to search, the refresh layout that holds the list stays hidden.
        assertFalse(shown(screen.findViewById(R.id.swipeRefreshLayout)));
    }
}
