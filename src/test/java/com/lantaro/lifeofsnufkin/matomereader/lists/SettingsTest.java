/*
 * Exercises the settings grid one kind of tile at a time. The tiles covered are check and list
 * dialogs that store a value in DataManager, refresh button placement, the font size dialog with
 * its live preview, the info menu, outside links and the subscription tile. Each test reaches a
 * tile through tapSetting and answers its dialog through dialog() and ok(). It then checks the
 * stored value, the visible effect on the main screen, or both.
 */
package com.lantaro.lifeofsnufkin.matomereader.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends ListsTestBase {

    @Test
    public void checkItemStoresItsValue() {
        MainActivity activity = startApp();
        tapSetting(activity, R.string.label_settings_volkey_when_list);
        CheckBox box = dialog().findViewById(R.id.setting_dialog_checkbox);
        // The box starts unticked; reopening the tile afterwards shows the stored value is read
        // back into the dialog.
        assertTrue(!box.isChecked());
        box.setChecked(true);
        ok();
        assertTrue(DataManager.getInstance().getEnableVolKeyWhenList());

        tapSetting(activity, R.string.label_settings_volkey_when_list);
        assertTrue(((CheckBox) dialog().findViewById(R.id.setting_dialog_checkbox)).isChecked());
    }

    @Test
    public void listItemStoresItsValueAndListsFollow() {
        MainActivity activity = startApp();
        ListView latest = pageList(activity, 1);
        tapSetting(activity, R.string.label_settings_bookmark_action_pattern);
        ListView choices = dialog().findViewById(R.id.setting_list_dialog_listview);
        assertEquals(0, choices.getCheckedItemPosition());
        // Row 3 is clicked with its position as id. The stored pattern equals that position, and
        // the bookmark area of the latest list's first row becomes hidden.
        choices.performItemClick(choices.getAdapter().getView(3, null, choices), 3, 3);
        ok();

        assertEquals(3, DataManager.getInstance().getBookmarkActionPattern());
        waitUntil(() -> row(latest, 0).findViewById(R.id.rss_item_bookmark_area).getVisibility() == View.GONE);
    }

    @Test
    public void refreshButtonChoicesDoWhatTheirLabelsSay() {
        MainActivity activity = startApp();
        View fab = activity.findViewById(R.id.refreshButton);
        View bottom = activity.findViewById(R.id.refreshButtonBottomLayout);
        String[] labels = {"右下に表示", "左下に表示", "画面下部に表示"};
        // -1 marks the choice that shows a bar at the screen bottom instead of placing the
        // floating button; both real gravities are positive combinations, so the sign tells them
        // apart.
        int[] gravities = {Gravity.END | Gravity.BOTTOM, Gravity.START | Gravity.BOTTOM, -1};
        for (int i = 0; i < labels.length; i++) {
            tapSetting(activity, R.string.label_settings_show_all_refresh_button);
            ListView choices = dialog().findViewById(R.id.setting_list_dialog_listview);
            if (i == 0) {
                assertEquals("表示しない", choices.getItemAtPosition(choices.getCheckedItemPosition()));
            }
            // Rows are found by label rather than by index, so the loop does not depend on the
            // order the dialog lists them in.
            int row = 0;
            while (!labels[i].equals(choices.getItemAtPosition(row))) {
                row++;
            }
            choices.performItemClick(choices.getAdapter().getView(row, null, choices), row, row);
            ok();
            if (gravities[i] < 0) {
                // In bottom mode the floating button is INVISIBLE, not GONE, while the bar is
                // VISIBLE.
                assertEquals(View.VISIBLE, bottom.getVisibility());
                assertEquals(View.INVISIBLE, fab.getVisibility());
            } else {
                assertEquals(View.VISIBLE, fab.getVisibility());
                assertEquals(gravities[i], ((FrameLayout.LayoutParams) fab.getLayoutParams()).gravity);
            }
        }
    }

    @Test
    public void fontSizeDialogStoresListAndBrowserSizes() {
        MainActivity activity = startApp();
        tapSetting(activity, R.string.label_settings_change_fontsize_dialog);
        ((SeekBar) dialog().findViewById(R.id.list_seekbar)).setProgress(7);
        ((SeekBar) dialog().findViewById(R.id.browser_seekbar)).setProgress(3);
        ok();

        // Progress 7 on the list bar is stored as 1.2, and progress 3 on the browser bar is stored
        // as 80.
        assertEquals(1.2f, DataManager.getInstance().getFontSizeListView(), 0.001f);
        assertEquals(80, DataManager.getInstance().getFontSizeBrowserView());

        // Back after moving the list bar drops the preview
        TextView title = row(pageList(activity, 1), 0).findViewById(R.id.rss_item_title);
        float size = title.getTextSize();
        tapSetting(activity, R.string.label_settings_change_fontsize_dialog);
        ((SeekBar) dialog().findViewById(R.id.list_seekbar)).setProgress(10);
        // Moving the bar resizes rows already on screen before OK. Cancelling restores the earlier
        // size and leaves the stored 1.2 untouched.
        assertTrue(title.getTextSize() > size);
        dialog().cancel();
        idle();
        assertEquals(size, title.getTextSize(), 0.001f);
        assertEquals(1.2f, DataManager.getInstance().getFontSizeListView(), 0.001f);
    }

    @Test
    public void infoShowsVersionAndFifthTapClearsCache() {
        MainActivity activity = startApp();
        // Opening a tile is only a way to get the settings screen shown, so its dialog is
        // dismissed at once.
        tapSetting(activity, R.string.label_settings_volkey_when_list);
        dialog().dismiss();
        View screen = screen(activity, "FragmentSettings");
        File cache = new File(activity.getFilesDir(), "cache");
        // Four taps only show the version toast and leave the cache directory filled; the fifth
        // tap empties it, so the count of taps matters.
        for (int i = 0; i < 4; i++) {
            tapMenu(screen, R.id.menu_info);
        }
        assertEquals("アプリバージョン 3.1.11", ShadowToast.getTextOfLatestToast());
        assertTrue(cache.list().length > 0);

        tapMenu(screen, R.id.menu_info);
        assertEquals(0, cache.list().length);
    }

    @Test
    public void helpTermsAndMailLinksOpenOutside() {
        MainActivity activity = startApp();
        int[][] links = {{R.string.label_web_help, R.string.web_help_url},
                {R.string.label_web_userterms, R.string.user_userterms_url},
                {R.string.label_mailform, R.string.mailform_url}};
        for (int[] link : links) {
            tapSetting(activity, link[0]);
            // getNextStartedActivity removes the intent it returns, so each loop turn sees the
            // intent started by its own tap.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(link[1]), intent.getDataString());
        }
    }

    @Test
    public void subscriptionItemOffersThePlanAndPurchaseIsRefused() {
        MainActivity activity = startApp();
        GridView grid = tapSetting(activity, R.string.dialog_subscription_title);
        assertEquals(activity.getString(R.string.dialog_subscription_title),
                String.valueOf(shadowOf(dialog()).getTitle()));
        // Confirming the plan dialog ends in the purchase error toast and leaves the flag false.
        ok();

        assertEquals(activity.getString(R.string.error_purchase), ShadowToast.getTextOfLatestToast());
        assertFalse(DataManager.getInstance().getAppSubFlg());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) v.findViewById(R.id.setting_title)).getText().toString());
        }
        // With the purchase refused, the grid still holds the NG word tile and has no finish
        // dialog tile.
        assertTrue(titles.contains(activity.getString(R.string.label_settings_ng_word)));
        assertFalse(titles.contains(activity.getString(R.string.label_settings_enable_finish_dialog)));
    }
}
