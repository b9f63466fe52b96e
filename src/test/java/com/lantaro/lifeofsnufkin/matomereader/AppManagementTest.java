/*
 * Checks that app-management data seeded before launch() drives MainActivity's startup. A
 * maintenance payload brings up a dialog whose buttons finish the activity, the positive one after
 * opening the payload's link. The payload can come from the MyCache entry, or from DataManager's
 * stored copy when the backend is stopped. A payload without notice text leaves the ranking list
 * with no header. maintenanceDialog runs the main looper until the latest dialog carries the
 * maintenance title.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lantaro.lifeofsnufkin.matomereader.backend.BackendStub;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.data.MyCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppManagementTest extends AppTestBase {

    private static final String LINK = "https://master.example/files/notice.html";
    /**
     * The title, message and link the tests look for sit in the "b", "c" and "d" fields of object
     * "a"; maintenanceDialog also matches that title, so changing it here affects both.
     */
    private static final String MAINTENANCE = "{\"a\":{\"a\":101,\"b\":\"メンテナンス中\","
            + "\"c\":\"しばらくお待ちください\",\"d\":\"" + LINK + "\"},\"b\":{\"a\":0,\"b\":\"\",\"c\":\"\"}}";

    @Test
    public void freshCacheIsUsedBeforeTheMaster() {
        MyCache.init(RuntimeEnvironment.getApplication());
        // The backend is still running, so the dialog appearing shows that this cached entry is
        // read instead of what the server would send.
        MyCache.saveCache("appmanage", MAINTENANCE.getBytes());
        MainActivity activity = launch();
        maintenanceDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedCopyIsUsedWhenTheMasterFails() throws Exception {
        DataManager.init(RuntimeEnvironment.getApplication());
        DataManager dm = DataManager.getInstance();
        dm.edit();
        dm.setAppManagementData(MAINTENANCE);
        dm.commit();
        // With the backend down the fetch fails, so the dialog can only come from the copy
        // committed above; the finally block restarts it even when an assertion fails.
        BackendStub.stop();
        try {
            MainActivity activity = launch();
            AlertDialog dialog = maintenanceDialog();
            assertEquals("しばらくお待ちください", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
            assertTrue(activity.isFinishing());
        } finally {
            BackendStub.start();
        }
    }

    @Test
    public void dataWithoutANotificationShowsNoHeader() {
        MyCache.init(RuntimeEnvironment.getApplication());
        // Only object "a" is given, with empty strings, so there is no notice text to build a
        // header from.
        MyCache.saveCache("appmanage", "{\"a\":{\"a\":0,\"b\":\"\",\"c\":\"\",\"d\":\"\"}}".getBytes());
        MainActivity activity = startApp();
        waitUntil(() -> rows(pageList(activity, 0)).size() > 0);
        assertEquals(0, pageList(activity, 0).getHeaderViewsCount());
    }

    /**
     * Matching the title, not just taking the latest dialog, keeps another dialog, such as the
     * terms dialog, from being returned.
     */
    private static AlertDialog maintenanceDialog() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "メンテナンス中".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
