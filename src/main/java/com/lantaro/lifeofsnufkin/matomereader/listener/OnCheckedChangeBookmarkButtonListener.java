package com.lantaro.lifeofsnufkin.matomereader.listener;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

/**
 * ブックマークボタンのチェック変更を伝えるリスナ.
 */
public interface OnCheckedChangeBookmarkButtonListener {
    /**
     * ブックマークボタンのチェックが変わったとき.
     * @param data 記事
     * @param isChecked チェックされた場合true
     */
    void onCheckedChangeBookmarkButton(ArticleData data, boolean isChecked);
}
