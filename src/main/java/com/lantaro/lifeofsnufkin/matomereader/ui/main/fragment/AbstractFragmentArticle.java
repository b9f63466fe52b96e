/*
 * Base fragment for article lists. It opens, bookmarks and marks as read the ArticleData rows in
 * its ListView, and keeps all such fragments in step through FragmentArticleCommonEventObserver. A
 * subclass gets its list from getListView(rootView, id), which wires item clicks, long clicks and
 * volume-key scrolling, and fills the list with setArticleDataList. Read and bookmark changes made
 * here are broadcast through the observer. The update methods apply those broadcasts to the rows
 * in place, or call onRequestRefresh when the adapter is empty. Registration runs from
 * onCreateView to onDestroy.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantaro.lifeofsnufkin.matomereader.FragmentArticleCommonEventObserver;
import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.AlreadyReadArticleData;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.Requests;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnCheckedChangeBookmarkButtonListener;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnFragmentArticleCommonEventListener;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.AbstractListAdapterArticleData;

import java.util.List;

/**
 * AdapterViewにArticleDataを格納するFragment共通の項目を持つクラス.
 */
public abstract class AbstractFragmentArticle extends AbstractFragmentAdapterView implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        OnFragmentArticleCommonEventListener, OnCheckedChangeBookmarkButtonListener {
    /** ListView */
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for the shared article events and returns no view; an override that skips
        // super is never registered and misses updates from other fragments.
        FragmentArticleCommonEventObserver.getInstance().addListener(this);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onCreateView, so the observer drops this fragment when it
        // is destroyed.
        FragmentArticleCommonEventObserver.getInstance().removeListener(this);
    }

    /**
     * ListViewを取得する.
     * @return ListView
     */
    protected ListView getListView()  {
        return mListView;
    }

    /**
     * ListViewを取得する.
     * @param rootView onCreateViewで渡されたView
     * @param listViewId ListViewのID
     * @return ListView
     */
    protected ListView getListView(View rootView, int listViewId) {
        // Besides finding the list, this wires it to this fragment's click handlers and to the
        // base class's key scrolling; until it runs, getListView() returns null and getAdapter()
        // throws.
        ListView listView = rootView.findViewById(listViewId);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        mListView = listView;
        setHandlingKeyEvent(listView);
        return listView;
    }

    /**
     * ListViewのアダプターを取得する.
     * @return アダプター(AbstractListAdapterArticleData)
     */
    protected AbstractListAdapterArticleData getAdapter() {
        // 一応エラー処理
        ListView listView = mListView;
        if (listView == null) {
            throw new RuntimeException("AbstractListAdapterArticleData getAdapter is null.");
        }
        // A ListView with header or footer views wraps its adapter in a WrapperListAdapter, so the
        // real adapter is unwrapped before the cast.
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            return (AbstractListAdapterArticleData) ((WrapperListAdapter) adapter)
                    .getWrappedAdapter();
        }
        return (AbstractListAdapterArticleData) adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MainActivity activity = (MainActivity) getActivity();
        // The action mode is closed even when the activity is paused; only opening the article is
        // skipped then.
        activity.finishActionMode();
        if (activity.isPause()) {
            return;
        }
        final ArticleData data = (ArticleData) getAdapter().getItem(position);
        // feedIdが-1のアイテムは外部ブラウザで開く
        if (data.feedId == -1) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.feedUrl)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.error_not_found_browser_app,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // With the no-save-history setting on, the row is neither marked read nor stored, but
            // the access is still reported to the server.
            final boolean isSaveHistory = !DataManager.getInstance().getEnableNoSaveViewHistory();
            if (isSaveHistory && !data.isAlreadyRead) {
                // The broadcast goes out only for unread rows and happens before the database
                // write in the thread below.
                FragmentArticleCommonEventObserver.getInstance().updateAlreadyRead(data.feedId);
            }
            // The database insert and the server call run off the UI thread, each in its own try
            // block so that a failure in one still lets the other run; errors are only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isSaveHistory) {
                        try {
                            activity.getContentResolver().insert(
                                    DBManager.FeedAlreadyReadTables.CONTENT_URI,
                                    new AlreadyReadArticleData(data).createContentValues());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // サーバーへ送信
                    try {
                        Requests.notifyAccess(data.feedId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // ブラウザ表示時に広告表示を消す
            try {
                // Ads are hidden while the page is shown, and any exception from the ad calls is
                // ignored.
                activity.loadAndShowBannerAd(false);
                activity.setAdContainerViewVisibility(View.GONE);
            } catch (Exception e) {
                // 広告削除している時とか
            }

            final FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Adding the transaction to the back stack lets Back bring this list back in place of
            // the web view fragment.
            ft.addToBackStack(null);

            ft.replace(android.R.id.content,
                    FragmentCustomWebView2.newInstance(data.feedUrl), "FragmentCustomWebView");
            ft.commit();

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int pattern = DataManager.getInstance().getBookmarkActionPattern();
        // Bookmark action patterns 0 and 2 toggle the row's bookmark check box on a long click and
        // consume the event even when the row has no check box; other patterns return false.
        if (pattern == 0 || pattern == 2) {
            CheckBox checkBox = view.findViewById(R.id.rss_item_bookmark_checkbox);
            if (checkBox != null) {
                checkBox.setChecked(!checkBox.isChecked());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChangeBookmarkButton(ArticleData data, boolean isChecked) {
        // The ArticleData object is updated first and then the bookmark table: a check inserts the
        // row's values, and an uncheck deletes by feedId appended to the feed URI.
        data.isBookmark = isChecked;
        if (isChecked) {
            getActivity().getContentResolver().insert(DBManager.FeedBookMarkTables.CONTENT_URI,
                    data.createContentValues());
        } else {
            Uri uri = ContentUris.withAppendedId(DBManager.FeedBookMarkTables.CONTENT_FEED_URI,
                    data.feedId);
            getActivity().getContentResolver().delete(uri, null, null);
        }
        // 全フラグメントに変更を通知する
        FragmentArticleCommonEventObserver.getInstance().updateChangeBookmark(data);
    }

    /**
     * AdapterViewに内容を追加する.
     * @param list データ
     */
    protected void setArticleDataList(List<ArticleData> list) {
        AbstractListAdapterArticleData adapter = getAdapter();
        // Old rows are cleared before adding, so the list holds only the new data; the clear is
        // skipped when the list is already empty.
        if (adapter.getCount() > 0) {
            adapter.clear();
        }
        adapter.addAll(list);
    }

    /**
     * 指定したフィードを既読にする.
     * @param feedId 既読にするフィードID
     */
    @Override
    public void updateAlreadyRead(int feedId) {
        AbstractListAdapterArticleData adapter = getAdapter();
        // Only the first row with a matching feedId is updated, because the loop breaks after it;
        // an empty or missing adapter makes the subclass reload instead.
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ArticleData data = adapter.getItem(i);
                if (data.feedId == feedId) {
                    data.isAlreadyRead = true;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            onRequestRefresh();
        }
    }

    @Override
    public void updateChangeBookmark(ArticleData data) {
        AbstractListAdapterArticleData adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ArticleData d = adapter.getItem(i);
                // The bookmark flag is copied from the broadcast data onto this fragment's own row
                // object for the same feedId.
                if (d.feedId == data.feedId) {
                    d.isBookmark = data.isBookmark;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            onRequestRefresh();
        }
    }

    @Override
    public void deleteBookmarks(List<Integer> feedIds) {
        AbstractListAdapterArticleData adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ArticleData data = adapter.getItem(i);
                // Unlike the single-row updates, this clears every row whose feedId is in feedIds,
                // then refreshes the adapter once after the loop.
                if (feedIds.indexOf(data.feedId) != -1) {
                    data.isBookmark = false;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            onRequestRefresh();
        }
    }

    @Override
    public void deleteAllHistory() {
        AbstractListAdapterArticleData adapter = getAdapter();
        // アダプターが空なら再読込を要求する
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).isAlreadyRead = false;
            }
            adapter.notifyDataSetChanged();
        } else {
            onRequestRefresh();
        }
    }

    /**
     * 一覧の再読込を要求する.
     */
    protected abstract void onRequestRefresh();

    /**
     * No-op by default, as is requestAllRefresh below; subclasses override them to handle the
     * event.
     */
    @Override
    public void refreshPremiumPlan(boolean isPremium) {
        // 使う場合は継承先でやって
    }

    @Override
    public void requestAllRefresh() {
        // 使う場合は継承先でやって
    }
}
