/*
 * Lists the articles of one blog, chosen by the id and title passed to newInstance, with
 * pull-to-refresh and footer paging. onCreate reads the arguments and starts the first-page load
 * through ViewModelArticleBlog. onCreateView observes the view model's data, switches between the
 * empty text and the list, shows or hides the footer, and clears the refresh and progress
 * indicators. mIsLoadNextable is set from each result and gates loadNextPage, so a footer tap or
 * reaching the list bottom loads a further page only when the view model reported one.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.ListAdapterArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.ViewModelArticleBlog;
import com.lantaro.lifeofsnufkin.matomereader.ui.widget.HaveLoadNextFooterListView;

import java.util.List;

/**
 * One blog's articles, paged with the footer. Hidden blogs are listed too (the view model loads
 * with isForceVisible).
 */
public class FragmentArticleBlog extends AbstractFragmentArticle
        implements HaveLoadNextFooterListView.OnExtendsItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public final static String FRAGMENT_TAG = "FragmentArticleBlog";

    private int mBlogId;
    private String mBlogTitle;
    private ViewModelArticleBlog pageViewModel;
    /**
     * Starts true and is set again on every non-null result: false when the list is empty or the
     * view model reports no next page.
     */
    private boolean mIsLoadNextable = true;


    public static FragmentArticleBlog newInstance(int blogId, String blogTitle) {
        final Bundle bundle = new Bundle();
        // The keys must match the ones read in onCreate.
        bundle.putInt("blogId", blogId);
        bundle.putString("blogTitle", blogTitle);

        FragmentArticleBlog fragment = new FragmentArticleBlog();
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // getArguments is set only by newInstance, so the fragment must be created there; a plain
        // constructor leaves it null and this line throws.
        mBlogId = getArguments().getInt("blogId");
        mBlogTitle = getArguments().getString("blogTitle");

        // Needed so the toolbar's home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);

        // The view model is kept in this fragment's own ViewModelStore, so its data lasts as long
        // as the fragment, across re-creations of its view.
        pageViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get
                (ViewModelArticleBlog.class);

        // Loading starts before any view exists. The result still reaches the list, because
        // LiveData hands its latest value to the observer that onCreateView registers.
        refreshPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_toolbar_listview_refreshable, container, false);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        final MainActivity activity = (MainActivity) getActivity();

        //背景色およびバナーのレイアウト調整
        view.setBackgroundColor(
                getResources().getColor(activity.getAndroidAttributeResId(android.R.attr.colorBackground)));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The bottom margin is set to the banner's padding so the list ends above the banner area.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, activity.getBannerAdLayoutPadding());
        view.setLayoutParams(params);

        //リストView設定
        HaveLoadNextFooterListView listView = (HaveLoadNextFooterListView) getListView(view, R.id.listView);
        ListAdapterArticleData adapter = new ListAdapterArticleData(getActivity(), R.layout.list_item_article,
                FragmentArticleBlog.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        //ツールバー表示
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(mBlogTitle);

        //ツールバータイトルがタップされた場合に画面を閉じる
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A title tap closes the screen the same way as the home arrow in
                // onOptionsItemSelected.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        //ツールバー設定
        activity.setSupportActionBar(toolbar);
        if (MainActivity.SKIN_THEME_FLG == 2) {
            AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
            appBarLayout.setBackgroundResource(R.color.colorPrimaryGray);
            toolbarTitle.setTextColor(getResources().getColor(R.color.textColorPrimaryGray));
        }

        //ツールバーの戻るボタン表示
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // The home arrow arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        //記事が無い場合のテキスト表示設定
        final TextView textView = view.findViewById(R.id.textView);
        textView.setText(R.string.blog_rss_empty);

        pageViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<ArticleData>>() {
            @Override
            public void onChanged(List<ArticleData> dataList) {
                if (dataList == null) {
                    // A null list signals a failed load. Only a toast with the view model's error
                    // text is shown, and the list and footer keep their state.
                    Toast.makeText(getContext(), pageViewModel.getErrorStringResourceId(), Toast.LENGTH_SHORT).show();

                } else {
                    //リストの内容有無からemptyViewの表示の要否を判定
                    if (dataList.size() == 0) {
                        textView.setVisibility(View.VISIBLE);
                        // While the refresh layout is hidden, the list cannot be pulled to
                        // refresh; only the empty text shows.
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
                            // The flag is read after each result, so the footer follows whatever
                            // the last fetched page reported.
                            mIsLoadNextable = true;
                            listView.showFooter();
                        } else {
                            mIsLoadNextable = false;
                            listView.dismissFooter();
                        }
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
        // The reference is dropped after the fragment is destroyed; by then the observer, tied to
        // the view lifecycle, has already stopped.
        pageViewModel = null;
    }


    /**
     * The menu is cleared so the toolbar shows only the home arrow and none of the items other
     * screens added.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //メニューを一旦クリアしておく
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only home is handled, closing the screen like a title tap; every item still reports
        // true.
        if (item.getItemId() == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page; the list is replaced when the result reaches the
        // observer.
        refreshPage();
    }


    @Override
    public void onHeaderItemClick() {
        //何もしない
    }

    @Override
    public void onFooterItemClick() {
        // A footer tap and reaching the bottom of the list both lead to the same gated next-page
        // load.
        loadNextPage();
    }

    @Override
    protected void onReachListBottom() {
        loadNextPage();
    }

    @Override
    protected void onRequestRefresh() {
        //何もしない
    }


    private void refreshPage() {
        // The context is passed through to the view model together with the blog id read from the
        // arguments.
        pageViewModel.loadFirstPage(getContext(), mBlogId);
    }

    private void loadNextPage() {
        // When the flag is false, both kinds of request stop here, so nothing reaches the view
        // model after the last page or an empty result.
        if (mIsLoadNextable) {
            //読み込み可能な場合のみ処理
            pageViewModel.loadNextPage(getContext());
        }
    }
}
