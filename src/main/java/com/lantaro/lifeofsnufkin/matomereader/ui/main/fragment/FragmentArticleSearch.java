/*
 * Shows search results for a keyword passed in the fragment arguments, inside its own toolbar
 * screen with a back action, an empty-result message, a "load next" footer and a menu for
 * searching again. onCreate reads the keyword, turns on the options menu and asks the ViewModel
 * for the first page; onCreateView builds the layout and toolbar and observes the ViewModel's
 * LiveData. The observer updates the title, switches between the empty message and the list, sets
 * the footer state and, after a re-search, scrolls back to the top. A re-search from the dialog
 * replaces mKeyword and the argument, sets mReSearch and reloads from the first page. Next-page
 * requests are gated only by mIsLoadNextable; this class keeps no in-flight flag.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.ListAdapterArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DialogSearchArticleTitle;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.ViewModelArticleSearch;
import com.lantaro.lifeofsnufkin.matomereader.ui.widget.HaveLoadNextFooterListView;

import java.util.List;

public class FragmentArticleSearch extends AbstractFragmentArticle
        implements HaveLoadNextFooterListView.OnExtendsItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public final static String FRAGMENT_TAG = "FragmentArticleSearch";

    /**
     * Current search word, read from the arguments in onCreate and replaced on re-search; sent
     * with every first-page load and appended to the toolbar title.
     */
    private String mKeyword;
    private ViewModelArticleSearch pageViewModel;
    /**
     * Set from the latest successful result: false after an empty result or when the ViewModel
     * reports no further page.
     */
    private boolean mIsLoadNextable = true;
    /**
     * Set by the re-search dialog and consumed by the next successful result, which then scrolls
     * to the top.
     */
    private boolean mReSearch;


    public static FragmentArticleSearch newInstance(String keyword) {
        final Bundle bundle = new Bundle();
        // The "keyword" key must match the one read in onCreate and the one rewritten on
        // re-search.
        bundle.putString("keyword", keyword);

        FragmentArticleSearch fragment = new FragmentArticleSearch();
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Relies on the arguments bundle that newInstance sets.
        mKeyword = getArguments().getString("keyword");

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        pageViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get
                (ViewModelArticleSearch.class);

        refreshPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_toolbar_listview_refreshable, container, false);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        final MainActivity activity = (MainActivity) getActivity();

        //背景色および検索時バナーのレイアウト調整
        view.setBackgroundColor(
                getResources().getColor(activity.getAndroidAttributeResId(android.R.attr.colorBackground)));
        // Keeps the other margins and sets the bottom margin to the activity's banner padding.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, activity.getBannerAdLayoutPadding());
        view.setLayoutParams(params);

        //リストView設定
        HaveLoadNextFooterListView listView = (HaveLoadNextFooterListView) getListView(view, R.id.listView);
        ListAdapterArticleData adapter = new ListAdapterArticleData(getActivity(), R.layout.list_item_article,
                FragmentArticleSearch.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        //ツールバー表示
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);

        //ツールバータイトルがタップされた場合に画面を閉じる
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping the back stack closes this search screen, the same as the home button.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        //ツールバー設定
        activity.setSupportActionBar(toolbar);
        // When MainActivity.SKIN_THEME_FLG is 2, the app bar and title switch to the gray colors.
        if (MainActivity.SKIN_THEME_FLG == 2) {
            AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
            appBarLayout.setBackgroundResource(R.color.colorPrimaryGray);
            toolbarTitle.setTextColor(getResources().getColor(R.color.textColorPrimaryGray));
        }

        //ツールバーの戻るボタン表示
        final ActionBar actionBar = activity.getSupportActionBar();
        // The default title is hidden because toolbarTitle shows the text; the home-as-up arrow is
        // routed to android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //検索ワード未指定時のテキスト表示設定
        final TextView textView = view.findViewById(R.id.textView);
        // This text is shown only when a search returns zero articles.
        textView.setText(R.string.search_empty);

        pageViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<ArticleData>>() {
            @Override
            public void onChanged(List<ArticleData> dataList) {
                if (dataList == null) {
                    // On error only the toast is shown; title, visibility and mReSearch stay as
                    // they were, while the spinner and progress are still cleared below.
                    Toast.makeText(getContext(), pageViewModel.getErrorStringResourceId(), Toast.LENGTH_SHORT).show();

                } else {
                    //タイトル更新
                    toolbarTitle.setText(getString(R.string.label_search_title) + mKeyword);

                    //リストの内容有無からemptyViewの表示の要否を判定
                    if (dataList.size() == 0) {
                        // Empty result: the message shows, the list is hidden but keeps its layout
                        // space, and paging stops. The adapter rows are not replaced, so earlier
                        // items stay behind the hidden list.
                        textView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.INVISIBLE);
                        mIsLoadNextable = false;
                        listView.dismissFooter();

                    } else {
                        textView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                        //リスト更新
                        setArticleDataList(dataList);

                        //次ページ有無から再読み込み処理の要否を決定
                        if (pageViewModel.isLoadNextable()) {
                            mIsLoadNextable = true;
                            listView.showFooter();
                        } else {
                            mIsLoadNextable = false;
                            listView.dismissFooter();
                        }
                    }

                    //再検索時にリストを先頭までスクロールする
                    if (mReSearch) {
                        // Reset before scrolling so only the first result after a re-search jumps
                        // to the top.
                        mReSearch = false;
                        listView.setSelection(0);
                    }
                }

                //リフレッシュ中のインジケーターを解除する
                swipeRefreshLayout.setRefreshing(false);

                //ProgressDialogが表示中の場合、解除する(通信エラーを考慮して実施する)
                listView.dismissProgress();
            }
        });

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        pageViewModel = null;
    }


    /**
     * Clearing first removes items other fragments or the activity may have added, so only this
     * screen's menu shows.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //メニューを一旦クリアしておく
        menu.clear();

        //メニューに要素を追加
        inflater.inflate(R.menu.fragment_search_result, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        switch (item.getItemId()) {
            case R.id.menu_search_override: {
                // The callback fires with the text entered in the dialog.
                DialogSearchArticleTitle dialog = new DialogSearchArticleTitle
                        (new DialogSearchArticleTitle.OnInputStringListener() {
                            @Override
                            public void onInputString(String input) {
                                //再検索することを明示的にONにする
                                mReSearch = true;

                                //検索文字列を更新
                                mKeyword = input;
                                // Also kept in the arguments, so a recreated fragment searches it.
                                getArguments().putString("keyword", input);

                                // ここで一覧を更新する
                                refreshPage();
                            }
                        });
                dialog.show(fragmentManager, "DialogSearchArticleTitle");

                break;
            }

            case android.R.id.home: {
                fragmentManager.popBackStack();

                break;
            }
        }
        // Returns true for every item, including ids this switch does not handle.
        return true;
    }

    @Override
    public void onRefresh() {
        refreshPage();
    }


    @Override
    public void onHeaderItemClick() {
        //何もしない
    }

    @Override
    public void onFooterItemClick() {
        loadNextPage();
    }

    @Override
    protected void onReachListBottom() {
        loadNextPage();
    }

    /**
     * Left empty: the base-class refresh request has no effect on search results.
     */
    @Override
    protected void onRequestRefresh() {
        //何もしない
    }


    private void refreshPage() {
        // Always restarts from the first page with whatever mKeyword holds at that moment.
        pageViewModel.loadFirstPage(getContext(), mKeyword);
    }

    private void loadNextPage() {
        // Each footer tap or bottom event forwards a request while this is true; any other
        // guarding is left to the ViewModel.
        if (mIsLoadNextable) {
            //読み込み可能な場合のみ処理

            pageViewModel.loadNextPage(getContext());
        }
    }
}
