/*
 * Gives the list, settings and bookmark tests a shared set of user actions on the running app:
 * tapping toolbar items, rows and setting tiles, finding a screen by its fragment tag, answering
 * the latest alert dialog and reading ids straight from a content provider. Each helper that
 * clicks or taps ends with idle() so the next assertion sees its effect. Any started activity is
 * taken through pause, stop and destroy after each test.
 */
package com.lantaro.lifeofsnufkin.matomereader.lists;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.lantaro.lifeofsnufkin.matomereader.AppTestBase;
import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the list, settings and bookmark tests.
 */
public abstract class ListsTestBase extends AppTestBase {

    @After
    public void closeApp() {
        // A test that never started the app leaves mController null, so there is nothing to tear
        // down.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** Taps a toolbar menu item: the activity's own toolbar, or a screen's toolbar. */
    protected static void tapMenu(View root, int id) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when nothing handled the id, so a missing menu
        // item fails here rather than at a later lookup.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    protected static View screen(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.getView();
    }

    protected static AlertDialog dialog() {
        // Runs pending main-thread work first, so a dialog that was just requested is shown before
        // the latest one is fetched.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The row view at position, as shown, or as the adapter builds it when not laid out. */
    protected static View row(AbsListView list, int position) {
        // Children are numbered from the first visible row, so position 7 with first visible 5 is
        // child 2; a position outside the laid-out range gives null.
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(position, null, list);
    }

    /** The bookmark box of an article row. */
    protected static CheckBox box(ListView list, int position) {
        return row(list, position).findViewById(R.id.rss_item_bookmark_checkbox);
    }

    protected static void tap(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with id 0, so a listener reading the id sees 0
        // rather than the row's id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
        idle();
    }

    /** Opens the settings screen from the toolbar and taps the grid item with that title. */
    protected static GridView tapSetting(MainActivity activity, int titleId) {
        // Reuses a settings screen that is already open; the settings menu is tapped only when no
        // FragmentSettings exists.
        View settings = activity.getSupportFragmentManager().findFragmentByTag("FragmentSettings") == null
                ? null : screen(activity, "FragmentSettings");
        if (settings == null) {
            tapMenu(activity.findViewById(android.R.id.content), R.id.menu_settings);
            settings = screen(activity, "FragmentSettings");
        }
        GridView grid = settings.findViewById(R.id.gridView);
        String title = activity.getString(titleId);
        Adapter adapter = grid.getAdapter();
        // Each tile is built from the adapter rather than taken from the grid's children, so tiles
        // that are not laid out are found too. The first tile whose title equals the string is
        // clicked, and the grid is returned for further checks.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, grid);
            if (title.equals(((TextView) v.findViewById(R.id.setting_title)).getText().toString())) {
                grid.performItemClick(v, i, 0);
                idle();
                return grid;
            }
        }
        throw new AssertionError("no setting " + title);
    }

    protected static List<Integer> ids(Uri uri, String column) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        List<Integer> list = new ArrayList<>();
        // Only one column is requested and read as an int from index 0; try-with-resources closes
        // the cursor even if reading throws.
        try (Cursor c = cr.query(uri, new String[]{column}, null, null, null)) {
            while (c.moveToNext()) {
                list.add(c.getInt(0));
            }
        }
        return list;
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
