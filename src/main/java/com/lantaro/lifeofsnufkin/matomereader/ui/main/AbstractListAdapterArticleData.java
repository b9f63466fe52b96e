/*
 * ArrayAdapter base for ArticleData rows that keeps the row layout id given at construction, so
 * subclasses can inflate their own row views with getLayoutId.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

/**
 * ArticleDataを表示するリストのアダプターの基底クラス.
 */
public abstract class AbstractListAdapterArticleData extends ArrayAdapter<ArticleData> {
    /** 行のレイアウトID */
    private final int mLayoutId;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param layoutId 行のレイアウトID
     */
    public AbstractListAdapterArticleData(Context context, int layoutId) {
        // The same id also goes to ArrayAdapter, which uses it only when a subclass does not
        // override getView.
        super(context, layoutId);
        mLayoutId = layoutId;
    }

    /**
     * 行のレイアウトIDを取得する.
     * @return 行のレイアウトID
     */
    protected int getLayoutId() {
        return mLayoutId;
    }
}
