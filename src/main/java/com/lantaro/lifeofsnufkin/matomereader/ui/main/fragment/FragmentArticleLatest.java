/*
 * Shows the latest-articles list with pull-to-refresh, a tappable "load next" footer and, when the
 * setting allows, automatic next-page loading once scrolling reaches the bottom. onCreate reads
 * the auto-load setting and asks the ViewModel for the first page; onCreateView wires the list and
 * observes the ViewModel's LiveData, whose callback refreshes the rows, footer and padding and
 * stops the indicators. mIsLoading is set before each request and cleared only in that callback,
 * so refresh and next-page requests made while one is pending are dropped. mIsLoadNextable holds
 * the ViewModel's last answer on whether more pages exist and gates next-page requests.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.ListAdapterArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.ViewModelArticleLatest;
import com.lantaro.lifeofsnufkin.matomereader.ui.widget.HaveLoadNextFooterListView;

import java.util.List;

public class FragmentArticleLatest extends AbstractFragmentArticle implements HaveLoadNextFooterListView.OnExtendsItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Scoped to this fragment's own ViewModelStore, so the loaded list outlives view recreation
     * while the fragment lives.
     */
    private ViewModelArticleLatest pageViewModel;
    /**
     * Rewritten from pageViewModel.isLoadNextable() on every successful result; while false,
     * loadNextPage does nothing.
     */
    private boolean mIsLoadNextable = true;
    /**
     * True from refreshPage or loadNextPage until the observer fires, on success and on error
     * alike.
     */
    private boolean mIsLoading; //読み込み中フラグ
    /**
     * Cached copy of the setting, read in onCreate and requestAllRefresh; only onScroll consults
     * it.
     */
    private boolean mIsEnableAutoNextLoad; //次ページ自動読み込み有効フラグ


    public static FragmentArticleLatest newInstance() {
        return new FragmentArticleLatest();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        //アプリ設定値取得
        mIsEnableAutoNextLoad = DataManager.getInstance().getEnableNextLatestListAutoLoad();

        pageViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get
                (ViewModelArticleLatest.class);

        // The request starts before any view or observer exists; the LiveData result reaches the
        // observer registered in onCreateView once it becomes active.
        refreshPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        SwipeRefreshLayout view = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_listview_refreshable, container, false);

        view.setOnRefreshListener(this);

        HaveLoadNextFooterListView listView = (HaveLoadNextFooterListView) getListView(view, R.id.listView);

        ListAdapterArticleData adapter = new ListAdapterArticleData(getActivity(), R.layout.list_item_article, FragmentArticleLatest.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Bound to the view lifecycle, so callbacks stop when the view is destroyed while the
        // ViewModel keeps its data.
        pageViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<ArticleData>>() {
            @Override
            public void onChanged(List<ArticleData> dataList) {
                // A null list marks a failed load: a toast shows the ViewModel's error string and
                // the rows and footer stay as they were.
                if (dataList == null) {
                    Toast.makeText(getContext(), pageViewModel.getErrorStringResourceId(), Toast.LENGTH_SHORT).show();

                } else {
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

                    //最下部に達した場合「更新ボタン」のレイアウト崩れを防止
                    final DataManager dataManager = DataManager.getInstance();
                    // Footer padding leaves room for the refresh button. With more pages and
                    // position 2 it becomes 54; with more pages and any other position it is left
                    // unchanged; with no more pages it is 54 for position 2, else 80; with the
                    // button off it is 0.
                    if (dataManager.getEnableShowRefreshButton()) {
                        if (mIsLoadNextable) {
                            //読み込み可能の場合
                            int position = dataManager.getRefreshButtonPosition();
                            if (position == 2) {
                                listView.setFooterPadding(54);
                            }

                        } else {
                            //読み込み不可の場合
                            int position = dataManager.getRefreshButtonPosition();
                            listView.setFooterPadding((position == 2) ? 54 : 80);
                        }
                    } else {
                        listView.setFooterPadding(0);
                    }
                }

                // Runs on both success and error so the pull-to-refresh spinner always stops.
                view.setRefreshing(false);


                //ProgressDialogが表示中の場合、解除する
                listView.dismissProgress();

                //読み取り中フラグをOFF
                mIsLoading = false;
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //何もしない
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mIsEnableAutoNextLoad) {
            // Example: firstVisibleItem 10, visibleItemCount 5, totalItemCount 15 gives 10 + 5 ==
            // 15, so the bottom is reached. The zero checks stop an empty list (0 + 0 == 0) from
            // counting as the bottom. onScroll fires many times, and the mIsLoading guard in
            // loadNextPage drops the repeats.
            if ((totalItemCount != 0) && (visibleItemCount != 0) &&
                    firstVisibleItem + visibleItemCount == totalItemCount) {
                onReachListBottom();
            }
        }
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

    @Override
    protected void onRequestRefresh() {
        refreshPage();
    }

    @Override
    public void onClickRefreshButton() {
        refreshPage();
        // Scrolls to the top as soon as the request is sent, before new data arrives.
        getListView().setSelection(0);
    }


    /**
     * A refresh asked for during a pending load, pull-to-refresh included, is dropped; the pending
     * result's callback still stops the spinner.
     */
    private void refreshPage() {
        if (!mIsLoading) {
            //通信中の処理は行わない
            mIsLoading = true;

            pageViewModel.loadFirstPage(getContext());
        }
    }

    private void loadNextPage() {
        // Both conditions must hold: more pages exist and no request is pending.
        if (mIsLoadNextable) {
            //読み込み可能な場合のみ処理
            if (!mIsLoading) {
                //通信中の処理は行わない
                mIsLoading = true;

                pageViewModel.loadNextPage(getContext());
            }
        }
    }


    /**
     * Rereading the setting here lets a change take effect without recreating the fragment.
     */
    @Override
    public void requestAllRefresh() {
        //アプリ設定値取得
        mIsEnableAutoNextLoad = DataManager.getInstance().getEnableNextLatestListAutoLoad();

        refreshPage();
    }
}
