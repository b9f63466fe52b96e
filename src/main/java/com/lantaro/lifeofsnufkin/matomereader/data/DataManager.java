/*
 * Wraps the app's default SharedPreferences in one shared instance that reads and writes typed
 * settings under fixed keys. init(Context) must run before getInstance() returns a usable object.
 * Getters read straight from mPreferences with a default per key. Each setter only stages a value
 * in the shared editor field, so callers bracket writes as edit(), one or more setters, then
 * commit(). A few getters translate legacy boolean keys into newer int settings, and the NG word
 * list is kept as a JSON array string.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DataManager {

    /**
     * The only public key, so other classes can name the preference that holds the management data
     * string.
     */
    public final static String APP_MANAGEMENT_DATA_STRING = "app_management_data_string";
    final private static String AUTO_ORIENTATION_ENABLED_KEY = "auto_orientation";
    private final static String SKIN_THEME_KEY = "skin_theme_int";
    final private static String BOOKMARK_ACTION_PATTERN_KEY = "bookmark_action_pattern";
    final private static String NEXT_LATEST_LIST_AUTO_LOAD_KEY = "next_latest_list_auto_load";
    final private static String SHOW_ALL_REFRESH_BUTTON_KEY = "show_all_refresh_button";
    final private static String REFRESH_BUTTON_POSITION_KEY = "refresh_button_position";
    final private static String VOL_WHEN_LIST_KEY = "vol_when_list";
    final private static String VOL_WHEN_WEB_KEY = "vol_when_web";
    final private static String FLING_HORIZON_WHEN_WEB_KEY = "fling_horizon_when_web";
    final private static String FLING_HORIZON_SWITCH_WHEN_WEB_KEY = "fling_horizon_switch_when_web";
    final private static String SHOW_ZOOM_BUTTON_KEY = "show_zoom_button";
    final private static String SHOW_DOWNLOAD_DIALOG_KEY = "show_download_dialog";
    final private static String SHOW_BROWSER_HELP_DIALOG_KEY = "show_browser_help_dialog";
    final private static String SHOW_BROWSER_RETURN_MENU_KEY = "show_browser_return_menu";
    final private static String NOSAVE_VIEW_HISTORY_KEY = "nosave_view_history";
    final private static String FONT_SIZE_LIST_VIEW_KEY = "font_size_list_view_key";
    final private static String FONT_SIZE_BROWSER_VIEW_KEY = "font_size_browser_view_key";
    final private static String APP_NOTICE_VERSION_KEY = "app_notice_version";
    final private static String APP_INSTALL_DATE = "app_install_date";
    final private static String APP_REVIEW_REQUEST = "app_review_request";
    final private static String APP_SUB_FLG = "app_sub_flg";
    final private static String DISABLE_FINISH_DIALOG_FLG = "disable_finish_dialog_flg";
    final private static String NG_WORD_LIST_STRING_KEY = "ng_word_list_string_key";
    /**
     * Set only by init(); it stays null until then, so getInstance() returns null if called first.
     */
    private static DataManager instance;
    /**
     * Kept so commit() can fetch the preferences object again after writing.
     */
    private final Context mContext;
    /**
     * Not final because commit() reassigns it whenever an editor exists.
     */
    private SharedPreferences mPreferences;
    /**
     * Shared staging editor: null until the first edit(), then used by every setter until edit()
     * replaces it.
     */
    private SharedPreferences.Editor editor;

    /**
     * Private so instances come only from init(); binds to the default preferences file of the
     * given context.
     */
    private DataManager(Context c) {
        mContext = c;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Calling again replaces the instance, and edits staged in the old instance's editor are not
     * carried over.
     */
    public static void init(Context c) {
        instance = new DataManager(c);
    }

    /**
     * Starts a batch: the setters write into this editor and nothing reaches storage until
     * commit().
     */
    public void edit() {
        editor = mPreferences.edit();
    }

    /**
     * Does nothing if edit() was never called; Editor.commit() writes synchronously, and the
     * editor field stays set, so later setters keep writing into it until edit() is called again.
     */
    public void commit() {
        if (editor != null) {
            editor.commit();
            // Fetches the preferences again so later reads go through a fresh reference after the
            // write.
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
    }

    public String getAppManagementData() {
        // Built-in JSON document returned as is, without parsing, whenever the key has no stored
        // value; once setAppManagementData has been committed, the stored string takes its place.
        String defaultData = "{\"a\":{\"a\":0,\"b\":\"\",\"c\":\"\",\"d\":\"\"},\"b\":{\"a\":0,\"b\":\"\",\"c\":\"\"},\"c\":{\"b\":\"(/|_|-|\\\\.)ads?(/|_|-|\\\\.|\\\\()|(document\\\\.write\\\\(.*\\\\);)|(scrollTo\\\\(.*\\\\);)\",\"c\":[\"3lift.com\",\"adapf.com\",\"adingo.jp\",\"ad-nex.com\",\"ad-optima.com\",\"adservice.google.com\",\"ad-spire.net\",\"adsrvr.org\",\"ad-stir.com\",\"akamaized.net\",\"amazon-adsystem.com\",\"a-mo.net\",\"amoad.com\",\"antennasync.me\",\"blogroll.livedoor.net\",\"blozoo.com\",\"blozoo.info\",\"boost-next.co.jp\",\"caprofitx.com\",\"connectad.io\",\"criteo.com\",\"criteo.net\",\"dable.io\",\"dameparts.com\",\"dlsite.jp\",\"dmm.co.jp\",\"doubleclick.net\",\"focas.jp\",\"fuseplatform.net\",\"geniee.jp\",\"genieesspv.jp\",\"glssp.net\",\"gmossp-sp.jp\",\"google.co.jp/ads\",\"googleadservices.com\",\"google-analytics.com\",\"googlesyndication.com\",\"googletagmanager.com\",\"googletagservices.com\",\"gsspcln.jp\",\"gssprt.jp\",\"im-apps.net\",\"img-c.net\",\"i-mobile.co.jp\",\"impact-ad.jp\",\"logly.co.jp\",\"matomeantena.com/scripts/parts\",\"microad.jp\",\"microad.net\",\"mincure-ad.com\",\"nend.net\",\"nullpoantenna.com/scripts/parts\",\"octopuspop.com\",\"openx.net\",\"passaro-de-fogo.biz\",\"permalink-system.com\",\"popin.cc\",\"pubmatic.com\",\"quantcast.com\",\"rakuten.co.jp\",\"rossoad.com\",\"rubiconproject.com\",\"scorecardresearch.com\",\"shinobi.jp\",\"solty.biz\",\"taboola.com\",\"tapad.com\",\"taxel.jp\",\"valuecommerce.com\",\"vrizead.com\",\"yahoo.co.jp\",\"yahoo.com\",\"yameyou.com\",\"yimg.jp\",\"zucks.net\",\"livedoor.jp/js/lite2/floating\"],\"d\":[\"youtube.com\",\"amazon.co.jp\",\"amzn.to\",\"dmm.co.jp\",\"dlsite.com\",\"imgur.com\",\"rakuten.co.jp\",\"shopping.yahoo.co.jp\",\"twitter.com\",\"twing.com\",\"youtu.be\",\"youtube.com\"],\"e\":[],\"z\":2},\"d\":[{\"a\":\"2ch-c.net\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"div.ad\",\"b\":[-1]}]},{\"a\":\"akb48matomemory.com\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"aside#lite_link\",\"b\":[-1]}]},{\"a\":\"bipblog.com\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"iframe[src*=bipblog.com]\",\"b\":[-1]}]},{\"a\":\"diet2channel\",\"b\":\"\",\"c\":[\"diet2channel/js\"],\"e\":[]},{\"a\":\"fx2ch.net\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"ins[class*=adsbygoogle]\",\"b\":[-1]}]},{\"a\":\"fxya.blog129.fc2.com\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"div.ad_footer\",\"b\":[-1]}]},{\"a\":\"gadget2ch.com\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"p.hgooglead\",\"b\":[-1]},{\"a\":\"div.article-text-rss-box\",\"b\":[-1]}]},{\"a\":\"gehasoku.com\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"div.plugin-free_area\",\"b\":[-1]},{\"a\":\"div.t_b\",\"b\":[-1]}]},{\"a\":\"gfoodd.com\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"div.blogroll_wrappermobiletop\",\"b\":[-1]},{\"a\":\"ul.mobile-footer-menu-buttons\",\"b\":[-1]}]},{\"a\":\"gossip1.net\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"div.free-area\",\"b\":[-1]}]},{\"a\":\"inazumanews2.com\",\"b\":\"inazumanews2\\\\.com/.*?\\\\.js\",\"c\":[],\"e\":[{\"a\":\"aside#lite_link\",\"b\":[-1]}]},{\"a\":\"karapaia.com\",\"b\":\"margin-top: (27|30)0px;\",\"c\":[\"karapaia/js\"],\"e\":[]},{\"a\":\"kasegeru.blog.jp\",\"b\":\"\",\"c\":[\"adframe\"],\"e\":[]},{\"a\":\"kazokuchannel.doorblog.jp\",\"b\":\"\",\"c\":[\"/ads/\"],\"e\":[]},{\"a\":\"kijomatomelog.com\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"aside#lite_link\",\"b\":[-1]}]},{\"a\":\"labaq.com\",\"b\":\"\",\"c\":[\"labaq.com/user/js\"],\"e\":[]},{\"a\":\"mudainodocument.com\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"span[style*=font-size: medium; font-weight: bold;]\",\"b\":[-1]}]},{\"a\":\"pokemon-goh.doorblog.jp\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"aside#lite_link\",\"b\":[0]}]},{\"a\":\"rbkyn844\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"div.LargeImage\",\"b\":[-1]}]},{\"a\":\"umamusume.net\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"div.ad4\",\"b\":[-1]}]},{\"a\":\"vippers.jp\",\"b\":\"\",\"c\":[\"vippers.jp/js\"],\"e\":[]}]}";
        return mPreferences.getString(APP_MANAGEMENT_DATA_STRING, defaultData);
    }

    /**
     * Stages the string without checking that it is JSON; getAppManagementData returns it verbatim
     * after commit().
     */
    public void setAppManagementData(String data) {
        editor.putString(APP_MANAGEMENT_DATA_STRING, data);
    }

    public boolean getAutoOrientationEnabled() {
        return mPreferences.getBoolean(AUTO_ORIENTATION_ENABLED_KEY, false);
    }

    public void setAutoOrientationEnabled(boolean enabled) {
        editor.putBoolean(AUTO_ORIENTATION_ENABLED_KEY, enabled);
    }

    /* Migrates the old boolean "skin_theme" setting when no int value is stored yet */
    public int getSkinTheme() {
        // -1 marks that no int theme has been stored yet.
        int theme = mPreferences.getInt(SKIN_THEME_KEY,-1);
        if (theme == -1) {
            // Legacy true maps to 1, and false or absent maps to 0; e.g. an install holding
            // skin_theme=true gets theme 1.
            theme = mPreferences.getBoolean("skin_theme", false) ? 1:0;
            // Saves the migrated value at once, so later calls find the int key and skip this
            // branch; this opens a new shared editor and commits it.
            edit();
            setSkinTheme(theme);
            commit();
        }
        return theme;
    }

    public void setSkinTheme(int theme) {
        editor.putInt(SKIN_THEME_KEY, theme);
    }

    /* Falls back to the old boolean "bookmark_button_clickable" setting */
    public int getBookmarkActionPattern() {
        // A stored int wins when present; otherwise a legacy true or missing flag maps to 0 and a
        // legacy false maps to 2, and unlike getSkinTheme nothing is written back.
        return mPreferences.getInt(BOOKMARK_ACTION_PATTERN_KEY, mPreferences.getBoolean("bookmark_button_clickable", true) ? 0:2);
    }

    public void setBookmarkActionPattern(int pattern) {
        editor.putInt(BOOKMARK_ACTION_PATTERN_KEY, pattern);
    }

    public boolean getEnableNextLatestListAutoLoad() {
        return mPreferences.getBoolean(NEXT_LATEST_LIST_AUTO_LOAD_KEY, false);
    }

    public void setEnableNextLatestListAutoLoad(boolean enabled) {
        editor.putBoolean(NEXT_LATEST_LIST_AUTO_LOAD_KEY, enabled);
    }

    public boolean getEnableShowRefreshButton() {
        return mPreferences.getBoolean(SHOW_ALL_REFRESH_BUTTON_KEY, false);
    }

    public void setEnableShowRefreshButton(boolean enabled) {
        editor.putBoolean(SHOW_ALL_REFRESH_BUTTON_KEY, enabled);
    }

    public void setRefreshButtonPosition(int i) {
        editor.putInt(REFRESH_BUTTON_POSITION_KEY ,i);
    }

    /**
     * Defaults to position 0 when never set.
     */
    public int getRefreshButtonPosition() {
        return mPreferences.getInt(REFRESH_BUTTON_POSITION_KEY, 0);
    }

    public boolean getEnableVolKeyWhenList() {
        return mPreferences.getBoolean(VOL_WHEN_LIST_KEY, false);
    }

    public void setEnableVolKeyWhenList(boolean enabled) {
        editor.putBoolean(VOL_WHEN_LIST_KEY, enabled);
    }

    public boolean getEnableVolKeyWhenWeb() {
        return mPreferences.getBoolean(VOL_WHEN_WEB_KEY, false);
    }

    public void setEnableVolKeyWhenWeb(boolean enabled) {
        editor.putBoolean(VOL_WHEN_WEB_KEY, enabled);
    }

    public boolean getEnableFlingHorizonWhenWeb() {
        return mPreferences.getBoolean(FLING_HORIZON_WHEN_WEB_KEY, false);
    }

    public void setEnableFlingHorizonWhenWeb(boolean enabled) {
        editor.putBoolean(FLING_HORIZON_WHEN_WEB_KEY, enabled);
    }

    public boolean getEnableFlingHorizonSwitchWhenWeb() {
        return mPreferences.getBoolean(FLING_HORIZON_SWITCH_WHEN_WEB_KEY, false);
    }

    public void setEnableFlingHorizonSwitchWhenWeb(boolean enabled) {
        editor.putBoolean(FLING_HORIZON_SWITCH_WHEN_WEB_KEY, enabled);
    }

    public boolean getEnableShowZoomButton() {
        return mPreferences.getBoolean(SHOW_ZOOM_BUTTON_KEY, false);
    }

    public void setEnableShowZoomButton(boolean enabled) {
        editor.putBoolean(SHOW_ZOOM_BUTTON_KEY, enabled);
    }

    public boolean getEnableShowDownloadDialog() {
        return mPreferences.getBoolean(SHOW_DOWNLOAD_DIALOG_KEY, false);
    }

    public void setEnableShowDownloadDialog(boolean enabled) {
        editor.putBoolean(SHOW_DOWNLOAD_DIALOG_KEY, enabled);
    }

    public boolean getEnableShowBrowserHelpDialog() {
        // Unlike most flags here, this one and the return menu flag below default to true, so they
        // are on until turned off.
        return mPreferences.getBoolean(SHOW_BROWSER_HELP_DIALOG_KEY, true);
    }

    public void setEnableShowBrowserHelpDialog(boolean enabled) {
        editor.putBoolean(SHOW_BROWSER_HELP_DIALOG_KEY, enabled);
    }

    public boolean getEnableShowBrowserReturnMenu() {
        return mPreferences.getBoolean(SHOW_BROWSER_RETURN_MENU_KEY,true);
    }

    public void setEnableShowBrowserReturnMenu(boolean enabled) {
        editor.putBoolean(SHOW_BROWSER_RETURN_MENU_KEY, enabled);
    }

    public boolean getEnableNoSaveViewHistory() {
        return mPreferences.getBoolean(NOSAVE_VIEW_HISTORY_KEY, false);
    }

    public void setEnableNoSaveViewHistory(boolean enabled) {
        editor.putBoolean(NOSAVE_VIEW_HISTORY_KEY, enabled);
    }

    public float getFontSizeListView() {
        // The list size is a float defaulting to 1.0f, while the browser size below is an int
        // defaulting to 100; each key must be read with its own getter type, since
        // SharedPreferences rejects a type mismatch.
        return mPreferences.getFloat(FONT_SIZE_LIST_VIEW_KEY, 1.0f);
    }

    public void setFontSizeListView(float size) {
        editor.putFloat(FONT_SIZE_LIST_VIEW_KEY, size);
    }

    public int getFontSizeBrowserView() {
        return mPreferences.getInt(FONT_SIZE_BROWSER_VIEW_KEY, 100);
    }

    public void setFontSizeBrowserView(int size) {
        editor.putInt(FONT_SIZE_BROWSER_VIEW_KEY, size);
    }

    public int getAppNoticeVersion() {
        // -1 when nothing has been saved, which is below any non-negative version.
        return mPreferences.getInt(APP_NOTICE_VERSION_KEY, -1);
    }

    public void setAppNoticeVersion(int version) {
        editor.putInt(APP_NOTICE_VERSION_KEY, version);
    }

    public String getAppInstallDate() {
        // An empty string when no date has been stored; the format is whatever the caller passed
        // to setAppInstallDate.
        return mPreferences.getString(APP_INSTALL_DATE, "");
    }

    public void setAppInstallDate(String date) {
        editor.putString(APP_INSTALL_DATE, date);
    }

    public boolean getAppReviewRequest() {
        return mPreferences.getBoolean(APP_REVIEW_REQUEST, false);
    }

    public void setAppReviewRequest(boolean enabled) {
        editor.putBoolean(APP_REVIEW_REQUEST, enabled);
    }

    public boolean getAppSubFlg() {
        return mPreferences.getBoolean(APP_SUB_FLG, false);
    }

    public void setAppSubFlg(boolean enabled) {
        editor.putBoolean(APP_SUB_FLG, enabled);
    }

    /**
     * The stored value, defaulting to true, counts only while getAppSubFlg() is true; e.g. with
     * the sub flag false and false stored, the result is still true.
     */
    public boolean getEnableFinishDialogFlg() {
        if (getAppSubFlg()) {
            return mPreferences.getBoolean(DISABLE_FINISH_DIALOG_FLG, true);
        } else {
            return true;
        }
    }

    /**
     * Writes nothing unless getAppSubFlg() is already true in the committed preferences, so a sub
     * flag staged in the same batch but not yet committed does not count.
     */
    public void setEnableFinishDialogFlg(boolean enabled) {
        if (getAppSubFlg()) {
            editor.putBoolean(DISABLE_FINISH_DIALOG_FLG, enabled);
        }
    }

    /**
     * Decodes the stored JSON array string into a new list; a missing or zero-length value gives
     * an empty list.
     */
    public ArrayList<String> getNGWordList() {
        ArrayList<String> ngList = new ArrayList<>();

        String str = mPreferences.getString(NG_WORD_LIST_STRING_KEY, null);
        if (str != null && str.length() > 0) {
            // Any parse error is swallowed, so the list keeps whatever entries were added before
            // the error, possibly none.
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ngList.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                /* DO NOTHING */
            }
        }
        return ngList;
    }

    /**
     * Serialises in list order, duplicates included, into the format getNGWordList parses; like
     * the other setters, it needs edit() first and commit() afterwards.
     */
    public void setNGWordList(List<String> ngWordList) {
        JSONArray ngWords = new JSONArray();
        for (int i = 0; i < ngWordList.size(); i++) {
            ngWords.put(ngWordList.get(i));
        }
        editor.putString(NG_WORD_LIST_STRING_KEY, ngWords.toString());
    }
}
