/*
 * Loads the latest-articles list page by page, passing the feed id of the previous page's last
 * article into getDataList with each new page.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import android.content.Context;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleDataResult;
import com.lantaro.lifeofsnufkin.matomereader.http.Requests;

import java.util.List;

public class ViewModelArticleLatest extends AbstractViewModelArticle {

    private int mLastFeedId = Integer.MIN_VALUE;

    public void loadFirstPage(Context context) {

        setContext(context);
        // Restarting from page 1 sets the marker back to MIN_VALUE, so no earlier page's id
        // carries over.
        mLastFeedId = Integer.MIN_VALUE;
        loadAsync(1);
    }

    public void loadNextPage(Context context) {

        setContext(context);
        loadAsync(getPageNum() + 1);
    }

    @Override
    protected List<ArticleData> loadArticleData(int pageNum) {

        ArticleDataResult result = Requests.latestArticle(pageNum);
        List<ArticleData> list = getDataList(result, mLastFeedId);
        if ((list != null) && (list.size() > 0)){
            mLastFeedId = list.get(list.size() - 1).feedId;
        }
        return list;
    }
}
