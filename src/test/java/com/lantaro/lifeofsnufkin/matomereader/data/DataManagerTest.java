/*
 * Tests DataManager against the default SharedPreferences: it migrates the skin setting from an
 * older boolean, stores the NG word list as JSON, and gives the finish-dialog flag effect only
 * while the subscription flag is set. Writes follow the edit, setter, commit order, and init runs
 * before each test.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private DataManager mDm;
    private SharedPreferences mPrefs;

    @Before
    public void init() {
        DataManager.init(RuntimeEnvironment.getApplication());
        mDm = DataManager.getInstance();
        // Raw preference access lets the tests plant the old boolean value that DataManager must
        // migrate.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void skinMigratesFromTheOldBooleanOnce() {
        // A stored boolean true under "skin_theme" reads as skin 1.
        mPrefs.edit().putBoolean("skin_theme", true).commit();
        assertEquals(1, mDm.getSkinTheme());
        mPrefs.edit().putBoolean("skin_theme", false).commit();
        // After the first read, changing the stored boolean does not change the result, so the
        // migration runs only once; a later setSkinTheme still takes effect.
        assertEquals(1, mDm.getSkinTheme());
        mDm.edit();
        mDm.setSkinTheme(2);
        mDm.commit();
        assertEquals(2, mDm.getSkinTheme());
    }

    @Test
    public void ngWordListRoundTripsAsJson() {
        // The words contain a comma, quotes, brackets and a backslash, which JSON must escape; the
        // list has to come back equal and in order.
        List<String> words = Arrays.asList("猫,犬", "say \"hi\"", "[x]", "a\\b");
        mDm.edit();
        mDm.setNGWordList(words);
        mDm.commit();
        assertEquals(words, mDm.getNGWordList());
        mDm.edit();
        // An empty list reads back as empty.
        mDm.setNGWordList(Collections.emptyList());
        mDm.commit();
        assertTrue(mDm.getNGWordList().isEmpty());
    }

    @Test
    public void finishDialogFlagCountsOnlyWithTheSubscription() {
        mDm.edit();
        mDm.setEnableFinishDialogFlg(false);
        mDm.commit();
        // Without the subscription, a stored false still reads as true.
        assertTrue(mDm.getEnableFinishDialogFlg());

        mDm.edit();
        mDm.setAppSubFlg(true);
        mDm.commit();
        assertTrue(mDm.getEnableFinishDialogFlg());
        mDm.edit();
        mDm.setEnableFinishDialogFlg(false);
        mDm.commit();
        // With the subscription set, false is honoured.
        assertFalse(mDm.getEnableFinishDialogFlg());

        mDm.edit();
        mDm.setAppSubFlg(false);
        mDm.commit();
        // Clearing the subscription makes the flag read true again, although false is stored.
        assertTrue(mDm.getEnableFinishDialogFlg());
    }
}
