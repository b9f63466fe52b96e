/*
 * Loads one blog's article list page by page, tracking the feed id of the last article received.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import android.content.Context;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleDataResult;
import com.lantaro.lifeofsnufkin.matomereader.http.Requests;

import java.util.List;

public class ViewModelArticleBlog extends AbstractViewModelArticle {

    private int mBlogId = -1;
    /**
     * Reset by loadFirstPage and set after each non-empty page to that page's last feedId, then
     * passed to getDataList along with the next page's result.
     */
    private int mLastFeedId = Integer.MIN_VALUE;

    public void loadFirstPage(Context context, int blogId) {

        setContext(context);
        // mBlogId stays -1 until the first loadFirstPage.
        mBlogId = blogId;
        mLastFeedId = Integer.MIN_VALUE;
        loadAsync(1);
    }

    public void loadNextPage(Context context) {

        setContext(context);
        loadAsync(getPageNum() + 1);
    }

    @Override
    protected List<ArticleData> loadArticleData(int pageNum) {

        ArticleDataResult result = Requests.blogRssList(mBlogId, pageNum);
        List<ArticleData> list = getDataList(result, mLastFeedId, true);
        if ((list != null) && (list.size() > 0)){
            mLastFeedId = list.get(list.size() - 1).feedId;
        }
        return list;
    }
}
