/*
 * Builds the app's settings screen as a grid of entries and applies each change the user makes.
 * createGridView adds one ListAdapterSettings.Item per entry, and the order of adding is the order
 * shown. Each Item holds a label, an icon, an on/off flag and a Runnable; onItemClick runs the
 * tapped item's Runnable. Most Runnables open a check-style or list-style dialog seeded from
 * DataManager. The dialog's listener then writes the new value inside an edit/commit pair, updates
 * the item's isOn and redraws the grid. Some listeners also apply the change at once, for example
 * screen orientation, the refresh button and an app-wide refresh request, or offer a restart after
 * a skin change.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.lantaro.lifeofsnufkin.matomereader.BillingManager;
import com.lantaro.lifeofsnufkin.matomereader.FragmentArticleCommonEventObserver;
import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.data.MyCache;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.ListAdapterSettings;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DialogBookmarkExport;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DialogBookmarkImport;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DialogSettingChangeFontSize;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DialogSettingCommonCheckStyle;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DialogSettingCommonListStyle;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DisposableAlertDialogFragment;

/**
 * まとめリーダ アプリの設定項目を表す Fragment
 */
public class FragmentSettings
    extends AbstractFragmentAdapterView
    implements AdapterView.OnItemClickListener
{
    /** Fragment のタグ名 */
    public static final String FRAGMENT_TAG = "FragmentSettings";

    /**
     * Counts selections of the info menu item. Only the info branch of onOptionsItemSelected
     * changes it, so other menu choices neither advance nor reset it, and the count lasts as long
     * as this fragment instance.
     */
    private int mCnt = 0;

    /**
     * Creates the fragment without an arguments Bundle; the screen takes all its state from
     * DataManager when the view is built.
     */
    static public FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    /**
     * Enables the options menu so that onCreateOptionsMenu and onOptionsItemSelected are called
     * for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Frgament で TopBar のオプションメニュを実現するためのおまじない
        setHasOptionsMenu(true);
    }

    /**
     * Builds the toolbar and grid layout. The host activity is cast to MainActivity without a
     * check, so hosting this fragment elsewhere would throw ClassCastException on the first cast.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 最終フラグ false の意味：システムが勝手に layout_height 等を設定してレイアウトが意図しなくなるの防ぐ
        View view = inflater.inflate(R.layout.fragment_toolbar_gridview, container, false);

        // ベース背景色の変更
        MainActivity mainActivity = (MainActivity) getActivity();
        // The MainActivity helper turns the theme attribute colorBackground into a color resource
        // id, and getColor converts that id into the actual color value.
        view.setBackgroundColor(getResources().getColor(mainActivity.getAndroidAttributeResId(android.R.attr.colorBackground)));

        // レイアウトパラメータの変更(リストエリアの bottomMargin 変更) ※要はバナー広告分のマージン
        {
            // Because a container was passed to inflate, the root view gets layout params
            // generated by that container. The cast assumes those params extend
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            // Only the bottom margin changes, set to the banner-ad padding reported by
            // MainActivity so the last grid rows are not covered; left, top and right keep their
            // inflated values.
            layoutParams.setMargins(
                    layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    mainActivity.getBannerAdLayoutPadding());
            // Setting the params again makes the view pick up the changed margin.
            view.setLayoutParams(layoutParams);
        }

        // グリッドビューの生成
        setHandlingKeyEvent(createGridView(view));

        // Toolbar の初期化
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        {
            // カスタムビューのタイトルテキストを「設定項目」に
            TextView textView = toolbar.findViewById(R.id.toolbarTitle);
            // The custom title view inside the toolbar shows the settings label, because the
            // system title is turned off further down.
            textView.setText(R.string.menu_settings);

            // クリック発動
            textView.setOnClickListener(new View.OnClickListener() {
                // Tapping the title leaves the screen the same way the home arrow does in
                // onOptionsItemSelected: by popping the back stack.
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });

            // 独自カスタムビューの必須指定
            mainActivity.setSupportActionBar(toolbar);

            // スキン毎メイン文字色の適用
            if (MainActivity.SKIN_THEME_FLG == 2) {
                ((AppBarLayout) view.findViewById(R.id.appBarLayout)).setBackgroundResource(R.color.colorPrimaryGray);
                // Runs only when the static skin flag is 2; the app bar background and the title
                // text then switch to the gray color pair.
                textView.setTextColor(getResources().getColor(R.color.textColorPrimaryGray));
            }
        }

        // 戻るボタン
        {
            // Returns the toolbar registered just above by setSupportActionBar, so this block must
            // stay after that call.
            ActionBar actionBar = mainActivity.getSupportActionBar();

            // 独自のカスタムタイトルに差し替えるため、Android 側が出しているタイトル指摘を出さなくする
            actionBar.setDisplayShowTitleEnabled(false);

            // Toolbar に戻るボタンを表示させる
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The returned view already has its grid, adapter, click handlers and toolbar set up.
        return view;
    }

    /**
     * Settings の一覧を表示させるための GridView オブジェクト生成
     * @param parent 親 View
     * @return 設定項目を登録した GridView オブジェクト
     */
    private GridView createGridView(final View parent)
    {
        // Captured as final so the anonymous listeners can use it; the orientation listener calls
        // setRequestedOrientation on this same activity.
        final FragmentActivity activity = getActivity();

        // One DataManager instance serves every entry: each one reads its starting value from it
        // and writes through it.
        final DataManager dm = DataManager.getInstance();

        // Every settings dialog below is shown on this activity-level fragment manager under a
        // fixed tag.
        final FragmentManager fm = activity.getSupportFragmentManager();

        // グリッドビュー本体の生成
        GridView gridView = parent.findViewById(R.id.gridView);
        // This fragment handles grid taps, and onItemClick turns each tap into the tapped Item's
        // runEvent.
        gridView.setOnItemClickListener(this);

        // リスト本体のアダプタを生成
        final ListAdapterSettings adapter = new ListAdapterSettings(activity, R.layout.list_item_settings);
        // Items are added to the adapter only after it is attached; later edits to an Item's isOn
        // become visible through notifyDataSetChanged.
        gridView.setAdapter(adapter);

        // グリッドビュー生成
        // 登録順が表示順になる
        {
            // ＜サブスク説明ダイアログ＞
            adapter.add(new ListAdapterSettings.Item(
                    getString(R.string.dialog_subscription_title),
                    R.drawable.setting_subscription,
                    new Runnable() {
                        // This entry uses the constructor that takes only a Runnable, with no
                        // on/off flag.
                        @Override
                        public void run() {
                            // The activity is fetched again when the entry is tapped and cast to
                            // MainActivity; that one object is passed as both arguments of
                            // startConnection.
                            final MainActivity activity = (MainActivity) getActivity();
                            new BillingManager().startConnection(activity, activity);
                        }
                    }));

            // ※次の項目はサブスク中のみ表示させる
            final boolean isEnableSubscriptionConvenientItem = dm.getAppSubFlg();

            // ＜終了ダイアログの有効化＞
            if (isEnableSubscriptionConvenientItem) {
                // Added only when getAppSubFlg is true. The flag is read once while the grid is
                // built, so a change in subscription state shows up only when this screen is
                // rebuilt.
                final ListAdapterSettings.Item enableFinishDialog = new ListAdapterSettings.Item(
                        getString(R.string.label_settings_enable_finish_dialog),
                        R.drawable.setting_enable_finish_dialog,
                        dm.getEnableFinishDialogFlg());

                // The dialog starts from the item's in-memory isOn rather than reading DataManager
                // again; the listener below keeps the two in step.
                enableFinishDialog.setClickEvent(new Runnable() {
                    @Override
                    public void run() {
                        final DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                                R.string.label_settings_enable_finish_dialog,
                                R.string.desc_settings_enable_finish_dialog,
                                enableFinishDialog.isOn,
                                new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                    @Override
                                    public void onChangeSettingValue(boolean newIsOn) {
                                        // Every setter call sits between edit and commit; the same
                                        // three-step order is used for each setting on this
                                        // screen.
                                        dm.edit();
                                        dm.setEnableFinishDialogFlg(newIsOn);
                                        dm.commit();
                                        // Updating isOn after the commit means the next time the
                                        // dialog opens it shows the saved value, and
                                        // notifyDataSetChanged redraws the entry's on/off look.
                                        enableFinishDialog.isOn = newIsOn;
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                        // The dialog is shown under its class tag; each check-style entry shares
                        // this tag.
                        dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                    }
                });
                adapter.add(enableFinishDialog);
            }

            // ＜NG ワード画面へのリンク＞
            {
                // The on/off look is true when at least one NG word exists, for example zero words
                // gives false and three words give true. It is computed only while the grid is
                // built, and this entry's click does not update it.
                final ListAdapterSettings.Item ngword = new ListAdapterSettings.Item(
                        getString(R.string.label_settings_ng_word),
                        R.drawable.setting_ng_word,
                        DataManager.getInstance().getNGWordList().size() > 0);
                // Tapping the entry opens the NG word screen in place of this one instead of
                // opening a dialog.
                ngword.setClickEvent(new Runnable() {
                    @Override
                    public void run() {
                        // 次の表示
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // TRANSIT_NONE switches screens with no transition animation.
                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        // Adding to the back stack before commit lets back, the title tap or the
                        // home arrow on the next screen return here.
                        transaction.addToBackStack(null);
                        // Replaces whatever fills the activity's content area with a new
                        // FragmentNGWord registered under its tag.
                        transaction.replace(android.R.id.content, FragmentNGWord.newInstance(), FragmentNGWord.FRAGMENT_TAG);
                        transaction.commit();
                    }
                });
                adapter.add(ngword);
            }

            // ＜自動回転の可否＞
            final ListAdapterSettings.Item orientation = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_auto_orientation),
                    R.drawable.setting_orientation,
                    dm.getAutoOrientationEnabled());
            // Changes the auto-rotation flag through a check-style dialog and applies the new
            // orientation right away.
            orientation.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                            R.string.label_settings_auto_orientation,
                            R.string.desc_settings_auto_orientation,
                            orientation.isOn,
                            new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(boolean newIsOn) {
                                    dm.edit();
                                    dm.setAutoOrientationEnabled(newIsOn);
                                    dm.commit();
                                    // The item's flag and the grid are refreshed before the
                                    // orientation request, because changing orientation can
                                    // recreate the activity.
                                    orientation.isOn = newIsOn;
                                    adapter.notifyDataSetChanged();

                                    // 反映
                                    if (newIsOn) {
                                        // UNSPECIFIED lets the system choose the orientation, so
                                        // the screen rotates again.
                                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    } else {
                                        // When auto-rotation is off the activity is locked to
                                        // portrait; this takes effect immediately, not only on the
                                        // next launch.
                                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    }
                                }
                            });
                    dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(orientation);

            // ＜アプリスキン切り替え＞
            final ListAdapterSettings.Item theme = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_skin_theme),
                    R.drawable.setting_skin,
                    false);
            // This entry is created with isOn false, and its listener never changes that flag.
            theme.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    // The stored skin value is used directly as the selected index among the three
                    // labels, so it is expected to be 0, 1 or 2.
                    final DialogSettingCommonListStyle dialog = new DialogSettingCommonListStyle(
                            R.string.label_settings_skin_theme,
                            R.string.desc_settings_skin_theme,
                            new String[] {
                                    getString(R.string.label_settings_skin_theme_item1),
                                    getString(R.string.label_settings_skin_theme_item2),
                                    getString(R.string.label_settings_skin_theme_item3)
                            },
                            dm.getSkinTheme(),
                            new DialogSettingCommonListStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(int newSettingPosition) {
                                    // The old value is read before the write so the comparison
                                    // below can tell whether the skin really changed.
                                    final int oldSkinTheme = dm.getSkinTheme();
                                    dm.edit();
                                    dm.setSkinTheme(newSettingPosition);
                                    dm.commit();

                                    // テーマが変わった場合は再起動の確認を出す
                                    if (oldSkinTheme != newSettingPosition) {
                                        // The restart prompt appears only for a different choice;
                                        // picking the current skin again saves the same value and
                                        // shows nothing.
                                        showConfirmRestartDialog();
                                    }
                                }
                            });
                    dialog.show(fm, DialogSettingCommonListStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(theme);

            // ＜記事ブックマークボタンのアクション＞
            final ListAdapterSettings.Item bookmarkActionPattern = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_bookmark_action_pattern),
                    R.drawable.settings_bookmark_button_clickable,
                    dm.getBookmarkActionPattern() != 3);
            // The flag is on for every pattern except 3. With four choices at indexes 0 to 3,
            // pattern 1 shows as on and pattern 3, the last choice, shows as off.
            bookmarkActionPattern.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    DialogSettingCommonListStyle dialog = new DialogSettingCommonListStyle(
                            R.string.label_settings_bookmark_action_pattern,
                            R.string.desc_settings_bookmark_action_pattern,
                            new String[] {
                                    getString(R.string.label_settings_bookmark_action_pattern_item1),
                                    getString(R.string.label_settings_bookmark_action_pattern_item2),
                                    getString(R.string.label_settings_bookmark_action_pattern_item3),
                                    getString(R.string.label_settings_bookmark_action_pattern_item4)
                            },
                            dm.getBookmarkActionPattern(),
                            new DialogSettingCommonListStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(int newSettingPosition) {
                                    dm.edit();
                                    dm.setBookmarkActionPattern(newSettingPosition);
                                    dm.commit();
                                    // Recomputed with the same rule used when the item is built,
                                    // so the on/off look matches the saved pattern.
                                    bookmarkActionPattern.isOn = newSettingPosition != 3;
                                    // After redrawing this grid, requestAllRefresh asks the shared
                                    // article event observer to refresh everything, so lists
                                    // already built pick up the new bookmark action.
                                    adapter.notifyDataSetChanged();

                                    //「全更新要求」
                                    FragmentArticleCommonEventObserver.getInstance().requestAllRefresh();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonListStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(bookmarkActionPattern);

            // ＜次の最新リストを裏読みするかどうか＞
            final ListAdapterSettings.Item nextLatestListAutoLoad = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_next_latest_list_auto_load),
                    R.drawable.setting_loading,
                    dm.getEnableNextLatestListAutoLoad());
            // A check-style toggle that, like the bookmark pattern, sends an app-wide refresh
            // request after saving.
            nextLatestListAutoLoad.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    final DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                            R.string.label_settings_next_latest_list_auto_load,
                            R.string.desc_settings_next_latest_list_auto_load,
                            nextLatestListAutoLoad.isOn,
                            new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(boolean newIsOn) {
                                    dm.edit();
                                    dm.setEnableNextLatestListAutoLoad(newIsOn);
                                    dm.commit();
                                    nextLatestListAutoLoad.isOn = newIsOn;
                                    // The refresh request follows the commit, so any refresh work
                                    // that reads DataManager sees the new value.
                                    adapter.notifyDataSetChanged();

                                    //「全更新要求」
                                    FragmentArticleCommonEventObserver.getInstance().requestAllRefresh();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(nextLatestListAutoLoad);

            // ＜共通更新ボタンの制御＞
            final ListAdapterSettings.Item refreshButton = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_show_all_refresh_button),
                    R.drawable.setting_refresh,
                    dm.getEnableShowRefreshButton());
            // Four choices map onto two stored values: index 0 means hidden, and indexes 1 to 3
            // mean shown at position 0 to 2.
            refreshButton.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    // The selected index is rebuilt from both stored values: when shown, the
                    // stored position plus 1; when hidden, 0. For example, shown at position 1
                    // gives index 2.
                    final DialogSettingCommonListStyle dialog = new DialogSettingCommonListStyle(
                            R.string.label_settings_show_all_refresh_button,
                            R.string.desc_settings_show_all_refresh_button,
                            new String[] {
                                    getString(R.string.label_settings_show_all_refresh_button_item1),
                                    getString(R.string.label_settings_show_all_refresh_button_item2),
                                    getString(R.string.label_settings_show_all_refresh_button_item3),
                                    getString(R.string.label_settings_show_all_refresh_button_item4)
                            },
                            dm.getEnableShowRefreshButton() ? dm.getRefreshButtonPosition() + 1 : 0,
                            new DialogSettingCommonListStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(final int newSettingPosition) {
                                    // 先頭項目は非表示、以降はボタン位置 + 1
                                    final boolean isShowRefresh = newSettingPosition != 0;
                                    // The reverse mapping: index 3 gives position 2. Index 0
                                    // stores position 0, so an earlier position is not kept after
                                    // the button is hidden.
                                    final int newButtonPos = isShowRefresh ? newSettingPosition - 1 : newSettingPosition;
                                    dm.edit();
                                    dm.setEnableShowRefreshButton(isShowRefresh);
                                    dm.setRefreshButtonPosition(newButtonPos);
                                    dm.commit();
                                    refreshButton.isOn = isShowRefresh;
                                    // After saving, MainActivity is told to show or hide the
                                    // button at the new position at once, and then the app-wide
                                    // refresh request goes out.
                                    adapter.notifyDataSetChanged();

                                    ((MainActivity) getActivity()).showRefreshButton(isShowRefresh, newButtonPos);
                                    // 全体通知
                                    FragmentArticleCommonEventObserver.getInstance().requestAllRefresh();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonListStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(refreshButton);

            // ＜リスト表示中のボリュームキーアクションの可否＞
            final ListAdapterSettings.Item volKey = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_volkey_when_list),
                    R.drawable.setting_volkey_when_list,
                    dm.getEnableVolKeyWhenList());
            // Toggles the volume-key action used while a list is shown. It follows the same
            // check-dialog and commit pattern, with no extra side effect.
            volKey.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                            R.string.label_settings_volkey_when_list,
                            R.string.desc_settings_volkey_when_list,
                            volKey.isOn,
                            new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(boolean newIsOn) {
                                    dm.edit();
                                    dm.setEnableVolKeyWhenList(newIsOn);
                                    dm.commit();
                                    volKey.isOn = newIsOn;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(volKey);

            // ＜Web 画面表示中のボリュームキーアクションの可否＞
            final ListAdapterSettings.Item volKeyWeb = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_volkey_when_web),
                    R.drawable.setting_volkey_when_web,
                    dm.getEnableVolKeyWhenWeb());
            // The same toggle for when the Web screen is shown; the list and Web flags are stored
            // separately.
            volKeyWeb.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                            R.string.label_settings_volkey_when_web,
                            R.string.desc_settings_volkey_when_web,
                            volKeyWeb.isOn,
                            new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(boolean newIsOn) {
                                    dm.edit();
                                    dm.setEnableVolKeyWhenWeb(newIsOn);
                                    dm.commit();
                                    volKeyWeb.isOn = newIsOn;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(volKeyWeb);

            // ＜Web 画面のホリゾンタルフリックアクション設定＞
            final ListAdapterSettings.Item flingHorizon = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_fling_horizon),
                    R.drawable.setting_fling_horizon_when_web,
                    dm.getEnableFlingHorizonWhenWeb());
            // Three choices over two flags: index 0 means fling is off, 1 means fling on without
            // switching, and 2 means fling on with switching.
            flingHorizon.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    DialogSettingCommonListStyle dialog = new DialogSettingCommonListStyle(
                            R.string.label_settings_fling_horizon,
                            R.string.desc_settings_fling_horizon,
                            new String[] {
                                    getString(R.string.label_settings_fling_horizon_item1),
                                    getString(R.string.label_settings_fling_horizon_item2),
                                    getString(R.string.label_settings_fling_horizon_item3)
                            },
                            dm.getEnableFlingHorizonWhenWeb() ? (dm.getEnableFlingHorizonSwitchWhenWeb() ? 2 : 1) : 0,
                            new DialogSettingCommonListStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(int newSettingPosition) {
                                    dm.edit();
                                    // Choosing 0 clears only the main fling flag; the switch flag
                                    // keeps its stored value and is used again if fling is later
                                    // turned on.
                                    if (newSettingPosition == 0) {
                                        dm.setEnableFlingHorizonWhenWeb(false);
                                    } else {
                                        dm.setEnableFlingHorizonWhenWeb(true);
                                        dm.setEnableFlingHorizonSwitchWhenWeb(newSettingPosition == 2);
                                    }
                                    dm.commit();
                                    // The flag is read back from DataManager after the commit, so
                                    // it is true for indexes 1 and 2 and false for 0.
                                    flingHorizon.isOn = dm.getEnableFlingHorizonWhenWeb();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonListStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(flingHorizon);

            // ＜Web 画面のズームボタンの可否＞
            final ListAdapterSettings.Item zoomButton = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_show_browser_zoom_button),
                    R.drawable.setting_show_zoom_button,
                    dm.getEnableShowZoomButton());
            // Toggles the zoom button shown on the Web screen; it saves the value and redraws this
            // grid, with no other immediate effect.
            zoomButton.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    final DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                            R.string.label_settings_show_browser_zoom_button,
                            R.string.desc_settings_show_browser_zoom_button,
                            zoomButton.isOn,
                            new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(boolean newIsOn) {
                                    dm.edit();
                                    dm.setEnableShowZoomButton(newIsOn);
                                    dm.commit();
                                    zoomButton.isOn = newIsOn;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(zoomButton);

            // ＜Web 画面の戻るメニューの可否＞
            final ListAdapterSettings.Item backMenu = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_show_browser_return_menu),
                    R.drawable.setting_show_browser_return_menu,
                    dm.getEnableShowBrowserReturnMenu());
            // Toggles the return menu on the Web screen, following the same check-dialog pattern.
            backMenu.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    final DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                            R.string.label_settings_show_browser_return_menu,
                            R.string.desc_settings_show_browser_return_menu,
                            backMenu.isOn,
                            new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(boolean newIsOn) {
                                    dm.edit();
                                    dm.setEnableShowBrowserReturnMenu(newIsOn);
                                    dm.commit();
                                    backMenu.isOn = newIsOn;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(backMenu);

            // ＜ダウンロード時にダイアログを表示させるかどうかの可否＞
            final ListAdapterSettings.Item downloadDialog = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_show_download_dialog),
                    R.drawable.setting_show_download_dialog,
                    dm.getEnableShowDownloadDialog());
            // Toggles whether a dialog appears when a download starts.
            downloadDialog.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    final DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                            R.string.label_settings_show_download_dialog,
                            R.string.desc_settings_show_download_dialog,
                            downloadDialog.isOn,
                            new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(boolean newIsOn) {
                                    dm.edit();
                                    dm.setEnableShowDownloadDialog(newIsOn);
                                    dm.commit();
                                    downloadDialog.isOn = newIsOn;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(downloadDialog);

            // ＜フォントサイズの変更処理の実行＞
            {
                // Uses the Runnable-only constructor, so the entry has no on/off look and its
                // callbacks never call notifyDataSetChanged.
                adapter.add(new ListAdapterSettings.Item(
                        getString(R.string.label_settings_change_fontsize_dialog),
                        R.drawable.setting_fontsize,
                        new Runnable() {
                            @Override
                            public void run() {
                                // The dialog receives the current list and browser font sizes; the
                                // two values have different types, float and int.
                                DialogSettingChangeFontSize dialog = new DialogSettingChangeFontSize(
                                        R.string.label_settings_change_fontsize_dialog,
                                        dm.getFontSizeListView(),
                                        dm.getFontSizeBrowserView(),
                                        new DialogSettingChangeFontSize.OnChangeSettingValueListener() {
                                            @Override
                                            public void onChangeSettingValueForList(float value) {
                                                // Each callback saves its own value in its own
                                                // edit/commit pair, so changing one size leaves the
                                                // other untouched.
                                                dm.edit();
                                                dm.setFontSizeListView(value);
                                                dm.commit();
                                            }

                                            @Override
                                            public void onChangeSettingValueForBrowser(int value) {
                                                dm.edit();
                                                dm.setFontSizeBrowserView(value);
                                                dm.commit();
                                            }
                                        });
                                dialog.show(fm, DialogSettingChangeFontSize.FRAGMENT_TAG);
                            }
                        }));
            }

            // ＜ブラウザでのヘルプダイアログを表示させるかどうかの可否＞
            final ListAdapterSettings.Item browserHelpDialog = new ListAdapterSettings.Item(
                    getString(R.string.label_settings_show_browser_help_dialog),
                    R.drawable.setting_show_browser_help_dialog,
                    dm.getEnableShowBrowserHelpDialog());
            // Toggles whether the help dialog appears in the browser view.
            browserHelpDialog.setClickEvent(new Runnable() {
                @Override
                public void run() {
                    final DialogSettingCommonCheckStyle dialog = new DialogSettingCommonCheckStyle(
                            R.string.label_settings_show_browser_help_dialog,
                            R.string.desc_settings_show_browser_help_dialog,
                            browserHelpDialog.isOn,
                            new DialogSettingCommonCheckStyle.OnChangeSettingValueListener() {
                                @Override
                                public void onChangeSettingValue(boolean newIsOn) {
                                    dm.edit();
                                    dm.setEnableShowBrowserHelpDialog(newIsOn);
                                    dm.commit();
                                    browserHelpDialog.isOn = newIsOn;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    dialog.show(fm, DialogSettingCommonCheckStyle.FRAGMENT_TAG);
                }
            });
            adapter.add(browserHelpDialog);

            // ＜ブックマーク＞
            {
                // ＜ブックマークインポートダイアログへのリンク＞
                adapter.add(new ListAdapterSettings.Item(
                        getString(R.string.label_bookmark_import_title),
                        R.drawable.setting_bookmark_import,
                        new Runnable() {
                            @Override
                            public void run() {
                                // The import and export dialogs take no settings value here; they
                                // are shown under literal tag strings instead of a FRAGMENT_TAG
                                // constant.
                                new DialogBookmarkImport().show(fm, "DialogBookmarkImport");
                            }
                        }));

                // ＜ブックマークエクスポートダイアログへのリンク＞
                adapter.add(new ListAdapterSettings.Item(
                        getString(R.string.label_bookmark_export_title),
                        R.drawable.setting_bookmark_export,
                        new Runnable() {
                            @Override
                            public void run() {
                                new DialogBookmarkExport().show(fm, "DialogBookmarkExport");
                            }
                        }));
            }

            // ＜ヘルプのリンク＞
            adapter.add(new ListAdapterSettings.Item(
                    getString(R.string.label_web_help),
                    R.drawable.setting_web_help,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Opens the help URL from a string resource with an ACTION_VIEW
                            // intent. If no app can handle it, startActivity throws
                            // ActivityNotFoundException, which is caught and shown as a short
                            // toast instead of crashing.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_help_url))));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), R.string.error_not_found_browser_app, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));

            // ＜利用規約のリンク＞
            adapter.add(new ListAdapterSettings.Item(
                    getString(R.string.label_web_userterms),
                    R.drawable.setting_userterms,
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same pattern as the help link, using the terms-of-use URL
                                // resource and the same not-found toast.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.user_userterms_url))));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), R.string.error_not_found_browser_app, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));

            // ＜不具合報告などのお問い合わせメールフォームのリンク＞
            adapter.add(new ListAdapterSettings.Item(
                    getString(R.string.label_mailform),
                    R.drawable.setting_mailform,
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same pattern again for the contact form URL; the three links
                                // differ only in their URL resource.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.mailform_url))));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), R.string.error_not_found_browser_app, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
        }

        // onCreateView passes this grid to setHandlingKeyEvent.
        return gridView;
    }

    /**
     * menu.clear removes every item already in the menu, including those added by the activity, so
     * this screen shows only its own menu resource and items are not added twice when the menu is
     * rebuilt.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // 何回も選択されるの防ぐ為、一旦全クリア
        menu.clear();

        // MenuItem の設定
        inflater.inflate(R.menu.fragment_settings, menu);
    }

    /**
     * Returns true for every item id, including ids not matched below, so every menu selection
     * counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // メニューが選択された時の対応付け
        switch (item.getItemId()) {
            // The toolbar's up arrow, turned on in onCreateView, leaves the screen by popping the
            // back stack.
            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // Each selection shows the version toast. On the fifth selection the counter goes back
            // to 0 and the whole cache is cleared, so taps 1 to 4 only show the toast.
            case R.id.menu_info:
                Toast.makeText(getContext(), "アプリバージョン 3.1.11", Toast.LENGTH_SHORT).show();
                // 5 回続けて選択するとキャッシュを全消去する
                if (++mCnt >= 5) {
                    // The counter is reset before clearing, so the next cache clear needs five
                    // more selections.
                    mCnt = 0;
                    MyCache.clearCacheAll();
                }
                break;
        }
        return true;
    }

    /**
     * Every adapter entry is a ListAdapterSettings.Item, so the cast holds. pos matches the order
     * items were added in createGridView, and runEvent runs the Runnable given to the constructor
     * or to setClickEvent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        // グリッドビューにセットされたアダプターから対象項目を取得し実行
        ((ListAdapterSettings.Item) parent.getAdapter().getItem(pos)).runEvent();
    }

    /**
     * 再起動を促す確認ダイアログを表示させる
     */
    private void showConfirmRestartDialog()
    {
        // Called only from the skin listener after the stored skin has already been committed; the
        // dialog lets the user choose when to restart.
        final FragmentActivity activity = getActivity();

        // Builds the confirmation with the title, restart message and two buttons. The negative
        // button has no listener, so choosing it starts no restart.
        DisposableAlertDialogFragment dialogFragment = new DisposableAlertDialogFragment(activity, true);
        dialogFragment.setTitle(R.string.label_confirm)
                .setMessage(R.string.desc_restart_when_changed_background_color)
                .setPositiveButton(R.string.label_restart_do, new DialogInterface.OnClickListener() {
                    // The intent is created before the task is finished, because it uses the
                    // activity as its context. finishAndRemoveTask ends the activity and removes
                    // its task, and startActivity then launches a new MainActivity in its place.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 独立したインテントを用意して残ってる MainActivity ごと落ちるようにする
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.finishAndRemoveTask();
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.label_do_not_now, null);

        // Fragment 内から DialogFragment の show() を呼ぶお作法
        dialogFragment.show(activity.getSupportFragmentManager(), DisposableAlertDialogFragment.TAG);
    }
}
