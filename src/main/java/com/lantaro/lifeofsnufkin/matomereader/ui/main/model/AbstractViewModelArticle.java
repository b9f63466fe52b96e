/*
 * Loads one page of articles through the subclass's loadArticleData and publishes it through
 * LiveData, either on the calling thread or on a background thread. Subclasses call getDataList to
 * turn a fetch result into the displayed list. That method records any error and the page count,
 * reads hidden sites, bookmarks and read marks from content providers, drops articles from hidden
 * sites or with NG words, and then replaces or extends an accumulated list. setContext must be
 * called before getDataList, because the queries go through that context. Only the latest
 * background load is tracked, and starting another one flags the previous one to discard its
 * result.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleDataResult;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractViewModelArticle extends ViewModel {
    private Context mContext;
    private int mPageNum;
    /**
     * Stays 5 until a successful result overwrites it, and isLoadNextable compares the current
     * page against it.
     */
    private int mPageMax = 5;
    private LoadThread mLoadThread;
    /**
     * Changes only when a result reports an error and is not reset on later successes.
     */
    private int mErrorStringResourceId = R.string.error_unknown;

    /**
     * getDataList returns this same list instance on every successful call.
     */
    private List<ArticleData> mShowArticleDataList = new ArrayList<>();

    private MutableLiveData<List<ArticleData>> mData = new MutableLiveData<>();

    public LiveData<List<ArticleData>> getData() {
        return mData;
    }

    protected abstract List<ArticleData> loadArticleData(int pageNum);

    /**
     * Runs on the calling thread, and postValue hands the list to observers on the main thread.
     */
    protected void load(int pageNum) {
        List<ArticleData> list = loadArticleData(pageNum);
        mPageNum = pageNum;
        mData.postValue(list);
    }

    /**
     * The previous thread is only flagged, not interrupted. new Handler() binds to the calling
     * thread's Looper, so this needs a thread that has one, such as the main thread. The finish
     * runnable clears mLoadThread on that thread.
     */
    protected void loadAsync(int pageNum) {
        if(mLoadThread != null) {
            mLoadThread.forceFinish();
        }
        mLoadThread = new LoadThread(pageNum, new Handler(), new Runnable() {
            @Override
            public void run() {
                mLoadThread = null;
            }
        });
        mLoadThread.start();
    }

    protected int getPageNum() {
        return mPageNum;
    }

    public boolean isLoadNextable() {
        // For example, page 3 of a maximum of 5 returns true, and page 5 returns false.
        return mPageNum < getPageMax();
    }

    protected void setContext(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected List<ArticleData> getDataList(ArticleDataResult results) {
        // Integer.MIN_VALUE acts as "no cut-off feed", which also makes the result replace the
        // accumulated list.
        return getDataList(results, Integer.MIN_VALUE, false);
    }

    protected List<ArticleData> getDataList(ArticleDataResult results, int lastFeedId) {
        return getDataList(results, lastFeedId, false);
    }

    protected List<ArticleData> getDataList(ArticleDataResult results, int lastFeedId, boolean isForceVisible) {
        // NGワード読込み＆データ取得
        if(results.isError()) {
            mErrorStringResourceId = results.getErrorStringResourceId();
            return null;
        }
        mPageMax = results.maxPage;

        Context context = mContext;

        List<ArticleData> dataList = results.getList();

        List<Integer> siteIdList = new ArrayList<>();
        // When isForceVisible is set, the hidden-site query is skipped, so no blog is filtered
        // out.
        if(!isForceVisible) {
            Cursor cursor = context.getContentResolver().query(
                    DBManager.InvisibleSiteTables.CONTENT_URI, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // The first column of each hidden-site row is taken as a blog id.
                    siteIdList.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        List<Integer> bookmarkFeedIds = new ArrayList<>();
        // Bookmark and read-mark ids are gathered once per call, then each article is matched by a
        // linear indexOf.
        Cursor cursor = context.getContentResolver().query(
                DBManager.FeedBookMarkTables.CONTENT_URI,
                new String[] {"feed_id"},
                null, null, null);
        if (cursor.moveToFirst()) {
            do {
                bookmarkFeedIds.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        List<Integer> alreadyReadFeedIds = new ArrayList<>();
        Cursor alreadyReadCursor = context.getContentResolver().query(
                DBManager.FeedAlreadyReadTables.CONTENT_URI,
                new String[] {"feed_id"},
                null, null, null);
        if (alreadyReadCursor.moveToFirst()) {
            do {
                alreadyReadFeedIds.add(alreadyReadCursor.getInt(0));
            } while (alreadyReadCursor.moveToNext());
        }
        alreadyReadCursor.close();

        /** NGワードOR非表示サイトのフィルター */
        List<ArticleData> filteredList = new ArrayList<>();
        for (ArticleData data : dataList) {
            int feedId = data.feedId;
            // Integer.MIN_VALUE means no limit. Otherwise the matching feed and everything before
            // it are dropped. Example: feed ids 9,8,7,6 with lastFeedId 7 keeps only 6.
            if(lastFeedId != Integer.MIN_VALUE && feedId == lastFeedId) {
                // ここまでの取得分は表示しない
                filteredList.clear();
                continue;
            }

            // サイトOFF判定
            if(siteIdList.indexOf(data.blogId) != -1) {
                continue;
            }

            int index = bookmarkFeedIds.indexOf(feedId);
            if(index != -1) {
                data.isBookmark = true;
            }

            index = alreadyReadFeedIds.indexOf(feedId);
            if(index != -1) {
                data.isAlreadyRead = true;
            }

            boolean isNGWord = false;
            for (String ngWord : DataManager.getInstance().getNGWordList()) {
                // Matching is a case-insensitive substring test. For example, the word "Cat" hides
                // the title "Black CAT news".
                if(data.feedTitle.toLowerCase().contains(ngWord.toLowerCase())) {
                    isNGWord = true;
                    break;
                }
            }
            if(!isNGWord) {
                filteredList.add(data);
            }
        }

        // Only a call without lastFeedId starts over; otherwise the new articles are appended, so
        // 10 existing plus 4 new gives 14.
        if(lastFeedId == Integer.MIN_VALUE) {
            mShowArticleDataList.clear();
        }
        mShowArticleDataList.addAll(filteredList);

        return mShowArticleDataList;
    }


    public int getPageMax() {
        return mPageMax;
    }

    public int getErrorStringResourceId() {
        return mErrorStringResourceId;
    }


    /**
     * Each instance loads one page, then posts its result and a finish action unless forceFinish
     * was called first.
     */
    private class LoadThread extends Thread {

        private volatile boolean mIsForceFinish;
        private int mInnerPageNum;
        private Handler mMainThreadHandler;
        private Runnable mFinishAction;

        public LoadThread(int pageNum, Handler handler, Runnable finishAction) {
            mInnerPageNum = pageNum;
            mMainThreadHandler = handler;
            mFinishAction = finishAction;
        }

        @Override
        public void run() {
            // The flag is read before and after the load. A thread that loadAsync has replaced
            // meanwhile posts neither its page nor its finish action, which would clear the newer
            // thread's reference.
            if(mIsForceFinish) {
                finish();
                return;
            }
            List<ArticleData> list = loadArticleData(mInnerPageNum);
            if(mIsForceFinish) {
                finish();
                return;
            }
            // The page number is updated only when the result is actually posted.
            mPageNum = mInnerPageNum;
            mData.postValue(list);

            // Runs the finish action on the handler's thread, where it clears mLoadThread.
            mMainThreadHandler.post(mFinishAction);

            finish();
        }

        /**
         * Drops the handler and runnable references when the thread ends by any path.
         */
        private void finish() {
            mMainThreadHandler = null;
            mFinishAction = null;
        }

        /**
         * Only sets the flag, so a load already inside loadArticleData still runs to completion
         * before its result is discarded.
         */
        public void forceFinish() {
            mIsForceFinish = true;
        }
    }



}
