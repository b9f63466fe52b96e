/*
 * Shows the ranking list with pull-to-refresh and, above it, a header row carrying a notification
 * that MainActivity supplies. onCreate starts the page load; onCreateView builds the list, shows
 * any notification the activity already holds, registers this fragment as the activity's
 * notification listener and observes the ViewModel's LiveData. The header view is inflated on the
 * first notification, reused for later ones and removed on a dismiss event or when the view is
 * destroyed. mNowShowedHeaderView and mNotificationData together track what the header shows.
 * Unlike the latest list there is no loading flag, so each refresh goes straight to the ViewModel.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.NotificationData;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnNotificationDataEventListener;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.ListAdapterArticleData;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.ViewModelArticleRanking;
import com.lantaro.lifeofsnufkin.matomereader.ui.widget.HaveLoadNextFooterListView;

import java.util.List;

public class FragmentArticleRanking extends AbstractFragmentArticle implements HaveLoadNextFooterListView.OnExtendsItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnNotificationDataEventListener {

    private ViewModelArticleRanking pageViewModel;
    /**
     * The header view currently added to the list, or null when none is attached.
     */
    private View mNowShowedHeaderView;
    /**
     * Last notification shown; used to skip redundant text updates and to get the URL opened on a
     * header tap. Cleared when the header is dismissed.
     */
    private NotificationData mNotificationData;


    public static FragmentArticleRanking newInstance() {
        return new FragmentArticleRanking();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        pageViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get
                (ViewModelArticleRanking.class);

        refreshPage();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        SwipeRefreshLayout view = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_listview_refreshable,
                container, false);

        view.setOnRefreshListener(this);

        HaveLoadNextFooterListView listView = (HaveLoadNextFooterListView) getListView(view, R.id.listView);

        ListAdapterArticleData adapter = new ListAdapterArticleData(getActivity(), R.layout.list_item_article,
                FragmentArticleRanking.this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        final MainActivity mainActivity = getMainActivity();

        //お知らせデータを保持している場合に即座に表示する
        showHeader(mainActivity.getNotificationData());

        //お知らせ表示理シーバーを自身に設定
        mainActivity.setOnNotificationDataEventListener(this);

        // Bound to the view lifecycle, so results stop arriving after onDestroyView while the
        // ViewModel keeps its data.
        pageViewModel.getData().observe(getViewLifecycleOwner(), new Observer<List<ArticleData>>() {
            @Override
            public void onChanged(List<ArticleData> dataList) {
                // A null list marks a failed load; the toast uses the ViewModel's error string and
                // the rows stay unchanged.
                if (dataList == null) {
                    Toast.makeText(getContext(), pageViewModel.getErrorStringResourceId(), Toast.LENGTH_SHORT).show();

                } else {
                    //リスト更新
                    setArticleDataList(dataList);
                }

                //最下部に達した場合「更新ボタン」のレイアウト崩れを防止
                final DataManager dataManager = DataManager.getInstance();
                // Padding is set after both success and error: 54 for button position 2, 80 for
                // any other position, 0 when the button is hidden.
                if (dataManager.getEnableShowRefreshButton()) {
                    int position = dataManager.getRefreshButtonPosition();
                    listView.setFooterPadding((position == 2) ? 54 : 80);
                } else {
                    listView.setFooterPadding(0);
                }

                view.setRefreshing(false);
            }
        });

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // お知らせ表示理シーバーをクリア
        final MainActivity mainActivity = getMainActivity();
        // Unregistering keeps the activity from reaching this fragment once its view is gone.
        // dismissHeader also clears mNotificationData, so a recreated view applies the headline
        // again.
        mainActivity.setOnNotificationDataEventListener(null);
        dismissHeader();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        pageViewModel = null;
    }


    @Override
    public void onRefresh() {
        refreshPage();
    }


    @Override
    public void refreshPremiumPlan(boolean isPremium) {
        //対応不要
    }


    @Override
    public void requestAllRefresh() {
        refreshPage();
    }


    private void refreshPage() {
        // No pending-request check here; every refresh trigger calls loadPage.
        pageViewModel.loadPage(getContext());
    }


    private void showHeader(NotificationData data) {
        // A null notification leaves any existing header as it is.
        if (data == null) {
            return;
        }

        View view = mNowShowedHeaderView;
        if (view == null) {
            //ヘッダービューの生成
            final MainActivity mainActivity = getMainActivity();
            // Inflated without a parent; the list view provides its layout params when it is added
            // as a header.
            view = mainActivity.getLayoutInflater().inflate(R.layout.ad_native_self, null);
            // Added with null data and marked selectable, so the header can take taps.
            addHeaderView(view, null, true);
            mNowShowedHeaderView = view;
        }

        // The headline is skipped when the stored title and url equal the new ones.
        if (mNotificationData == null || !(mNotificationData.title.equals(data.title) && mNotificationData.url.equals(data.url))) {
            //一度表示したデータをタイミングによっては再表示する可能性があるため、同一のデータの場合は更新系の処理をスキップする

            //お知らせの表示内容更新
            TextView headline = view.findViewById(R.id.headline);
            // Reached only when there was no previous notification or the title or URL differs, so
            // repeat deliveries of the same data leave the view untouched.
            headline.setText(data.title);
        }

        //データ更新
        mNotificationData = data;
    }


    private void dismissHeader() {
        //ヘッダービューの削除
        removeHeaderView();

        mNotificationData = null;
    }


    private void addHeaderView(View view, Object data, boolean isSelectable) {
        getListView().addHeaderView(view, data, isSelectable);
    }

    private void removeHeaderView() {
        // Safe to call repeatedly: with no header attached it does nothing.
        if (mNowShowedHeaderView != null) {
            try {
                getListView().removeHeaderView(mNowShowedHeaderView);

            } catch (Throwable e) {
                //当例外は無視する
            }
            // Cleared even when removal threw, so the next showHeader inflates a new view.
            mNowShowedHeaderView = null;
        }
    }


    @Override
    public void onHeaderItemClick() { //通知ヘッダーのタップ処理
        // Nothing happens if no notification is held or its URL is empty.
        if (mNotificationData != null && !TextUtils.isEmpty(mNotificationData.url)) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mNotificationData.url)));

            } catch (ActivityNotFoundException e) {
                // Thrown when no installed app can handle ACTION_VIEW for the URL.
                Toast.makeText(getActivity(), R.string.error_not_found_browser_app, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onFooterItemClick() {
        //何もしない
    }


    @Override
    protected void onRequestRefresh() {
        refreshPage();
    }

    @Override
    public void onClickRefreshButton() {
        refreshPage();
        getListView().setSelection(0);
    }


    @Override
    public void onShowNotificationData(NotificationData notificationData) {
        showHeader(notificationData);
    }


    @Override
    public void onDismissNotificationData() {
        dismissHeader();
    }
}
