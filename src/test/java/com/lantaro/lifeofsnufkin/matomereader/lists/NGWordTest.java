/*
 * Checks the NG word settings screen against what DataManager stores and what the first page of
 * the latest list shows. Words added, edited and deleted there change getNGWordList at once, while
 * the latest list drops or regains matching articles later and so is waited on. Blank and
 * duplicate entries are refused, and matching ignores case.
 */
package com.lantaro.lifeofsnufkin.matomereader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class NGWordTest extends ListsTestBase {

    private MainActivity mActivity;

    private ListView words() {
        return screen(mActivity, "FragmentNGWord").findViewById(R.id.listView);
    }

    /**
     * Types into the dialog that is currently open and confirms it; a dialog must already be
     * showing.
     */
    private static void enter(String text) {
        ((EditText) dialog().findViewById(R.id.edittext)).setText(text);
        ok();
    }

    private boolean latestHas(ListView latest, String title) {
        return rows(latest).stream().anyMatch(d -> d.feedTitle.equals(title));
    }

    @Test
    public void addEditDeleteCheckedAndLatestFiltersAgain() {
        mActivity = startApp();
        ListView latest = pageList(mActivity, 1);
        String first = rows(latest).get(0).feedTitle;
        String second = rows(latest).get(1).feedTitle;
        DataManager dm = DataManager.getInstance();
        tapSetting(mActivity, R.string.label_settings_ng_word);

        tapMenu(screen(mActivity, "FragmentNGWord"), R.id.menu_add_ng_word);
        // The surrounding spaces are deliberate: the stored word equals the title without them, so
        // input is trimmed before saving.
        enter(" " + first + " ");
        assertEquals(Arrays.asList(first), dm.getNGWordList());
        assertEquals(1, words().getCount());
        // Both conditions are needed, because the second title still being listed shows the list
        // was reloaded and filtered rather than just emptied.
        waitUntil(() -> !latestHas(latest, first) && latestHas(latest, second));

        // A long press opens the same dialog prefilled with the word, and confirming replaces the
        // word instead of adding one.
        longPress(words(), 0);
        assertEquals(first, ((EditText) dialog().findViewById(R.id.edittext)).getText().toString());
        enter(second);
        assertEquals(Arrays.asList(second), dm.getNGWordList());

        row(words(), 0).findViewById(R.id.check).performClick();
        tapMenu(screen(mActivity, "FragmentNGWord"), R.id.menu_delete_ng_word);
        ok();
        assertEquals(Collections.emptyList(), dm.getNGWordList());
        assertTrue(shown(screen(mActivity, "FragmentNGWord").findViewById(R.id.textView)));
        waitUntil(() -> latestHas(latest, first) && latestHas(latest, second));
    }

    @Test
    public void blankAndDuplicateWordsAreNotAddedAndMatchIgnoresCase() {
        mActivity = startApp();
        ListView latest = pageList(mActivity, 1);
        assertTrue(rows(latest).stream().anyMatch(d -> d.feedTitle.contains("SWITCH")));
        tapSetting(mActivity, R.string.label_settings_ng_word);
        for (String word : new String[]{"switch", "  ", "switch"}) {
            tapMenu(screen(mActivity, "FragmentNGWord"), R.id.menu_add_ng_word);
            enter(word);
        }
        assertEquals(Arrays.asList("switch"), DataManager.getInstance().getNGWordList());
        // The size check keeps an empty list from passing. The stored word is lowercase while a
        // listed title has it in capitals, so this shows filtering ignores case.
        waitUntil(() -> rows(latest).size() > 0
                && rows(latest).stream().noneMatch(d -> d.feedTitle.toLowerCase().contains("switch")));
    }
}
