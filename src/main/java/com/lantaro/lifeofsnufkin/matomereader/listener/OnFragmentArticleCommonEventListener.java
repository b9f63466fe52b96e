package com.lantaro.lifeofsnufkin.matomereader.listener;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import java.util.List;

/**
 * Receives the events common to the article list screens.
 */
public interface OnFragmentArticleCommonEventListener {
    /**
     * Called when an article has been read.
     * @param feedId the article id
     */
    void updateAlreadyRead(int feedId);

    /**
     * Called when the bookmark of an article changes.
     * @param data the article
     */
    void updateChangeBookmark(ArticleData data);

    /**
     * Called when bookmarks have been deleted.
     * @param feedIds the ids of the deleted articles
     */
    void deleteBookmarks(List<Integer> feedIds);

    /**
     * Called when the whole history has been deleted.
     */
    void deleteAllHistory();

    /**
     * Called when the subscription state changes.
     * @param isPremium true while subscribed
     */
    void refreshPremiumPlan(boolean isPremium);

    /**
     * Asks every list to load again.
     */
    void requestAllRefresh();
}
