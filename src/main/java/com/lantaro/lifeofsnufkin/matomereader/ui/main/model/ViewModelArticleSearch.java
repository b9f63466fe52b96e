/*
 * Drives a paged title search. loadFirstPage stores the keyword and resets the feed-id marker
 * before asking for page 1, and loadNextPage asks for the page after getPageNum(). loadArticleData
 * fetches each page through Requests.searchTitle, passing the marker to getDataList and then
 * advancing it to the feed id of the last item returned.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import android.content.Context;
import android.text.TextUtils;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.Requests;

import java.util.ArrayList;
import java.util.List;

public class ViewModelArticleSearch extends AbstractViewModelArticle {
    private String mKeyword;
    /**
     * Integer.MIN_VALUE means no page has been loaded yet for the current keyword.
     */
    private int mLastFeedId = Integer.MIN_VALUE;

    public void loadFirstPage(Context context, String keyword) {
        setContext(context);
        mKeyword = keyword;
        mLastFeedId = Integer.MIN_VALUE;
        loadAsync(1);
    }

    public void loadNextPage(Context context) {
        setContext(context);
        loadAsync(getPageNum() + 1);
    }

    @Override
    protected List<ArticleData> loadArticleData(int page) {
        String keyword = mKeyword;
        List<ArticleData> list;
        // A null or empty keyword gives an empty list without sending any request.
        if (TextUtils.isEmpty(keyword)) {
            list = new ArrayList<>();
        } else {
            list = getDataList(Requests.searchTitle(keyword, page), mLastFeedId);
            // A null or empty result leaves the marker from the previous page unchanged.
            if (list != null && list.size() > 0) {
                mLastFeedId = list.get(list.size() - 1).feedId;
            }
        }
        return list;
    }
}
