package com.lantaro.lifeofsnufkin.matomereader;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnFragmentArticleCommonEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 記事一覧の画面に共通のイベントを登録されたリスナ全てに伝えるクラス.
 */
public class FragmentArticleCommonEventObserver implements OnFragmentArticleCommonEventListener {
    /** インスタンス */
    private static final FragmentArticleCommonEventObserver sInstance = new FragmentArticleCommonEventObserver();

    /** 登録されたリスナ */
    private final List<OnFragmentArticleCommonEventListener> mListeners = new ArrayList<>();

    private FragmentArticleCommonEventObserver() {
    }

    /**
     * インスタンスを取得する.
     * @return インスタンス
     */
    public static FragmentArticleCommonEventObserver getInstance() {
        return sInstance;
    }

    /**
     * リスナを登録する.
     * @param listener リスナ
     */
    public void addListener(OnFragmentArticleCommonEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * リスナを解除する.
     * @param listener リスナ
     */
    public void removeListener(OnFragmentArticleCommonEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 通知中にリスナが増減してもよいように、登録されたリスナの複製を返す.
     * @return リスナ
     */
    private List<OnFragmentArticleCommonEventListener> getListeners() {
        return new ArrayList<>(mListeners);
    }

    @Override
    public void updateAlreadyRead(int feedId) {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.updateAlreadyRead(feedId);
        }
    }

    @Override
    public void updateChangeBookmark(ArticleData data) {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.updateChangeBookmark(data);
        }
    }

    @Override
    public void deleteBookmarks(List<Integer> feedIds) {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.deleteBookmarks(feedIds);
        }
    }

    @Override
    public void deleteAllHistory() {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.deleteAllHistory();
        }
    }

    @Override
    public void refreshPremiumPlan(boolean isPremium) {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.refreshPremiumPlan(isPremium);
        }
    }

    @Override
    public void requestAllRefresh() {
        for (OnFragmentArticleCommonEventListener listener : getListeners()) {
            listener.requestAllRefresh();
        }
    }
}
