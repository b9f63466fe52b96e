package com.lantaro.lifeofsnufkin.matomereader.listener;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import java.util.List;

/**
 * 記事一覧の画面に共通のイベントを伝えるリスナ.
 */
public interface OnFragmentArticleCommonEventListener {
    /**
     * 記事が既読になったとき.
     * @param feedId 記事ID
     */
    void updateAlreadyRead(int feedId);

    /**
     * 記事のブックマークが変わったとき.
     * @param data 記事
     */
    void updateChangeBookmark(ArticleData data);

    /**
     * ブックマークが削除されたとき.
     * @param feedIds 削除された記事ID
     */
    void deleteBookmarks(List<Integer> feedIds);

    /**
     * 履歴が全て削除されたとき.
     */
    void deleteAllHistory();

    /**
     * 定期購入の状態が変わったとき.
     * @param isPremium 定期購入中の場合true
     */
    void refreshPremiumPlan(boolean isPremium);

    /**
     * 全ての一覧の再読込を要求する.
     */
    void requestAllRefresh();
}
