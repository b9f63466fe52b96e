package com.lantaro.lifeofsnufkin.matomereader.listener;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

/**
 * Tells that a bookmark box was checked or unchecked.
 */
public interface OnCheckedChangeBookmarkButtonListener {
    /**
     * Called when the check of a bookmark box changes.
     * @param data the article
     * @param isChecked true when checked
     */
    void onCheckedChangeBookmarkButton(ArticleData data, boolean isChecked);
}
