/*
 * Loads the ranking as a single page; the page number is ignored and there is no last-id tracking,
 * so every load requests the whole ranking again.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import android.content.Context;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleDataResult;
import com.lantaro.lifeofsnufkin.matomereader.http.Requests;

import java.util.List;

public class ViewModelArticleRanking extends AbstractViewModelArticle {

    public void loadPage(Context context) {

        setContext(context);
        loadAsync(1);
    }

    @Override
    protected List<ArticleData> loadArticleData(int pageNum) {

        ArticleDataResult result = Requests.rankingRss();
        return getDataList(result);
    }
}
