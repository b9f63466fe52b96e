/*
 * Shows the read history as an article list under its own toolbar, loaded through
 * ViewModelArticleHistory. onCreate asks the view model to load, and the observer set in
 * onCreateView gets either the list or, on null, an error; LiveData hands a new observer its
 * latest value, so a load that ends before the view exists still fills the list. The options menu
 * opens the delete dialog, which clears every read mark, stores the no-save setting, tells the
 * other lists and reloads this one. The toolbar title and the up arrow both pop the back stack.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.lantaro.lifeofsnufkin.matomereader.FragmentArticleCommonEventObserver;
import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.ListAdapterArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.ViewModelArticleHistory;

import java.util.List;

/**
 * 閲覧履歴の一覧. The menu deletes the whole history and sets whether history is saved at all.
 */
public class FragmentArticleHistory extends AbstractFragmentArticle {

    private ViewModelArticleHistory pageViewModel;


    public static FragmentArticleHistory newInstance() {
        return new FragmentArticleHistory();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so neither the delete item nor the up arrow would reach this code.
        setHasOptionsMenu(true);

        pageViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get
                (ViewModelArticleHistory.class);

        // Loading starts before any view exists; the result waits in the view model until the
        // observer in onCreateView is attached.
        refreshPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_toolbar_listview, container, false);

        final MainActivity activity = (MainActivity) getActivity();

        //背景色およびバナーのレイアウト調整
        view.setBackgroundColor(
                getResources().getColor(activity.getAndroidAttributeResId(android.R.attr.colorBackground)));
        // The params exist only because inflate got container as its parent, and the cast needs
        // them to be margin params. Only the bottom margin changes, to the activity's banner
        // padding, so the list ends above the banner.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, activity.getBannerAdLayoutPadding());
        view.setLayoutParams(params);

        //リストView設定
        ListView listView = getListView(view, R.id.listView);
        listView.setAdapter(new ListAdapterArticleData(getActivity(), R.layout.list_item_article,
                FragmentArticleHistory.this));

        //ツールバー表示
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.menu_history);

        //ツールバータイトルがタップされた場合に画面を閉じる
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as the up arrow in onOptionsItemSelected: takes this screen off
                // the back stack and shows the one below.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        //ツールバー設定
        activity.setSupportActionBar(toolbar);
        // Only for this skin value are the bar and title recoloured; otherwise the layout's own
        // colours stay.
        if (MainActivity.SKIN_THEME_FLG == 2) {
            AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
            appBarLayout.setBackgroundResource(R.color.colorPrimaryGray);
            toolbarTitle.setTextColor(getResources().getColor(R.color.textColorPrimaryGray));
        }

        //ツールバーの戻るボタン表示
        final ActionBar actionBar = activity.getSupportActionBar();
        // The activity title is hidden because toolbarTitle shows the text; the up arrow arrives
        // as android.R.id.home.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //履歴が無い場合のテキスト表示設定
        final TextView textView = view.findViewById(R.id.textView);
        textView.setText(R.string.view_history_empty);

        pageViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<ArticleData>>() {
            @Override
            public void onChanged(List<ArticleData> dataList) {
                // Null means the load failed: the old rows stay and only the view model's error
                // message shows. An empty list instead shows the empty-history text.
                if (dataList == null) {
                    Toast.makeText(getContext(), pageViewModel.getErrorStringResourceId(), Toast.LENGTH_SHORT).show();

                } else {
                    //リスト更新
                    setArticleDataList(dataList);
                    textView.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        pageViewModel = null;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //メニューを一旦クリアしておく
        menu.clear();

        // The menu was cleared first, so items left by the activity or other fragments do not show
        // beside the history items.
        inflater.inflate(R.menu.fragment_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete_history:
                showDeleteHistoryDialog();
                break;

            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }


    @Override
    protected void onRequestRefresh() {
        // Reloads from the view model when the base class asks for a refresh.
        refreshPage();
    }


    private void refreshPage() {
        pageViewModel.loadPage(getContext());
    }

    /**
     * 履歴削除の確認ダイアログを表示する. The box sets whether history is saved from now on.
     */
    private void showDeleteHistoryDialog() {
        // Null root, because the dialog gives the view its parent.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_setting, null);
        TextView text = dialogView.findViewById(R.id.setting_dialog_textbox);
        text.setText(R.string.desc_settings_delete_history);
        final CheckBox checkBox = dialogView.findViewById(R.id.setting_dialog_checkbox);
        checkBox.setText(R.string.label_settings_delete_history_checkbox);
        // The box starts from the stored setting and is saved only on OK; Cancel keeps both the
        // history and the setting.
        checkBox.setChecked(DataManager.getInstance().getEnableNoSaveViewHistory());

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.label_settings_delete_history)
                .setView(dialogView)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null selection deletes every read mark.
                        getActivity().getContentResolver().delete(
                                DBManager.FeedAlreadyReadTables.CONTENT_URI, null, null);

                        DataManager dataManager = DataManager.getInstance();
                        // The box state is stored whether checked or not, so unchecking it turns
                        // saving back on.
                        dataManager.edit();
                        dataManager.setEnableNoSaveViewHistory(checkBox.isChecked());
                        dataManager.commit();

                        // Every list shows its rows unread again.
                        FragmentArticleCommonEventObserver.getInstance().deleteAllHistory();
                        // This list reloads itself as well, after the read marks are gone.
                        refreshPage();
                    }
                })
                .setNegativeButton(R.string.label_cancel, null)
                .show();
    }
}
