package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lantaro.lifeofsnufkin.matomereader.backend.BackendStub;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does, with the backend stand-in serving its servers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    /**
     * Kept so tests can drive lifecycle steps such as pause and resume on the last launched
     * activity.
     */
    protected ActivityController<MainActivity> mController;

    @Before
    public void startBackend() throws Exception {
        // Running before every test; tests that stop it restart it in finally so this holds.
        BackendStub.start();
    }

    /**
     * Launches MainActivity, agrees to the terms dialog and waits for the latest tab's rows.
     */
    protected MainActivity startApp() {
        MainActivity activity = launch();
        // On a first start the latest dialog is the terms; its positive button agrees.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Page 1 is the latest tab; its rows arrive only after the backend answers, hence the
        // wait.
        waitUntil(() -> rows(pageList(activity, 1)).size() > 0);
        return activity;
    }

    /**
     * Launches MainActivity through the manifest's launcher intent, without answering anything.
     */
    protected MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lantaro.lifeofsnufkin.matomereader",
                        "com.lantaro.lifeofsnufkin.matomereader.MainActivity");
        // setup() takes the activity through create, start and resume; idle then runs what those
        // steps posted.
        mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return mController.get();
    }

    /**
     * Runs the main looper (and delayed posts) until the condition holds, at most 10 s.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline, with a 50 ms sleep between rounds, so work on other threads gets
        // real time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails only after the condition was checked once more past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        // With the looper paused nothing posted runs until idled; idleFor also advances the clock
        // 200 ms, so delayed posts due by then run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The list of the pager page at position, or null before it is created.
     */
    protected static ListView pageList(MainActivity activity, int position) {
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listView);
    }

    /**
     * The articles of a list, without header and footer rows.
     */
    protected static List<ArticleData> rows(ListView listView) {
        List<ArticleData> list = new ArrayList<>();
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Header and footer items are not ArticleData and are skipped; a null list or adapter
            // gives an empty list.
            if (adapter.getItem(i) instanceof ArticleData) {
                list.add((ArticleData) adapter.getItem(i));
            }
        }
        return list;
    }
}
