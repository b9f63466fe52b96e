package com.lantaro.lifeofsnufkin.matomereader;

import android.app.Activity;

import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;

/**
 * Decides whether the app notice (the terms dialog) is due.
 */
public class AppNoticeManager {
    /** The app's current notice version. Raising it shows the notice again once. */
    public static final int APP_NOTICE_VERSION = 1;

    /**
     * Static methods only; no instances.
     */
    private AppNoticeManager() {
    }

    /**
     * True when the stored notice version is below the current one; the current version is then
     * stored. The caller shows the notice; its "not agree" stores -1, so it is due again at the
     * next start.
     * @param activity the activity
     * @return whether the notice should be shown
     */
    public static boolean checkAndShowAppNotice(Activity activity) {
        DataManager dm = DataManager.getInstance();
        // Any stored value below APP_NOTICE_VERSION makes the notice due, including the -1 stored
        // on "not agree".
        if (dm.getAppNoticeVersion() >= APP_NOTICE_VERSION) {
            return false;
        }
        // The version is stored before the notice shows, so this returns true only once per
        // version unless the stored value is lowered again.
        dm.edit();
        dm.setAppNoticeVersion(APP_NOTICE_VERSION);
        dm.commit();
        return true;
    }
}
