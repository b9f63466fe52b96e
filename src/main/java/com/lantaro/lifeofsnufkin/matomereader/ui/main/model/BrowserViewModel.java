/*
 * Backs an in-app browser screen. It keeps back/forward histories of scroll positions and URLs,
 * plus a WebView state that can be read once. It also loads pages in the background: a LoadThread
 * fetches the page with Jsoup, removes or resizes elements using rules from AppManagementData, and
 * posts the rewritten HTML through LiveData. The loader also refills mBlockUrlList, which
 * isBlockUrl consults afterwards. That list is shared between the loader and callers, so every
 * access is synchronized on the list itself.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lantaro.lifeofsnufkin.matomereader.http.AppManagementData;
import com.lantaro.lifeofsnufkin.matomereader.http.BrowserBehaviorData;
import com.lantaro.lifeofsnufkin.matomereader.http.BrowserBehaviorIndividualData;
import com.lantaro.lifeofsnufkin.matomereader.http.BrowserBehaviorRemoveElementData;
import com.lantaro.lifeofsnufkin.matomereader.util.CancelableThread;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BrowserViewModel extends ViewModel {

    private ScrollPosHistory mScrollPosHistory = new ScrollPosHistory();
    private LoadUrlHistory mLoadUrlHistory = new LoadUrlHistory();
    private Bundle mWebViewState;
    /**
     * The loader in flight; each loadUrl cancels and replaces it, and it is cleared when a load
     * finishes.
     */
    private LoadThread mLoadThread;
    protected MutableLiveData<Result> mLoadedHtmlData = new MutableLiveData<>();
    /**
     * Rule source for updateBrowserBehaviorIndividualData; null until the first loadUrl, and while
     * null no rules apply.
     */
    private AppManagementData mAppManagementData;
    /**
     * Block entries for the most recently loaded page; final so it can serve as its own lock.
     */
    private final List<String> mBlockUrlList = new ArrayList<>();

    public void setWebViewState(Bundle webViewState) {

        mWebViewState = webViewState;
    }

    public Bundle getWebViewState() {

        // The state is handed out once and cleared, so a second call returns null until
        // setWebViewState runs again.
        Bundle output = mWebViewState;
        mWebViewState = null;
        return output;
    }

    /**
     * Overwrites the current slot, while addScrollPosition truncates entries from the cursor
     * onward and pushes a new one.
     */
    public void updateScrollPosition(int pos) {

        mScrollPosHistory.update(pos);
    }

    public void addScrollPosition(int pos) {

        mScrollPosHistory.add(pos);
    }

    public boolean isExistScrollPositionHistory() {

        return mScrollPosHistory.isExist();
    }

    public int getCurrentScrollPosition() {

        return mScrollPosHistory.get();
    }

    public void backScrollPosition() {

        mScrollPosHistory.back();
    }

    public void forwardScrollPosition() {

        mScrollPosHistory.forward();
    }

    public void addLoadUrl(String url) {

        mLoadUrlHistory.add(url);
    }

    public boolean isExistLoadUrlHistory() {

        return mLoadUrlHistory.isExist();
    }

    public String getCurrentLoadUrl() {

        return mLoadUrlHistory.get();
    }

    public void backLoadUrl() {

        mLoadUrlHistory.back();
    }

    public void forwardLoadUrl() {

        mLoadUrlHistory.forward();
    }

    public LiveData<Result> getLoadedHtmlData() {
        return mLoadedHtmlData;
    }

    /**
     * Substring match, so any URL containing a non-empty entry is blocked. A null URL is never
     * blocked. The lock is needed because the load thread replaces the list.
     */
    public boolean isBlockUrl(String url) {

        if (url != null) {
            synchronized (mBlockUrlList) {
                for (String blockUrl : mBlockUrlList) {
                    if (!TextUtils.isEmpty(blockUrl) && url.contains(blockUrl)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void clearBlockUrlList() {

        synchronized (mBlockUrlList) {
            mBlockUrlList.clear();
        }
    }

    private void updateBlockUrlList(List<String> list) {

        // Clear and refill happen in one synchronized block, so isBlockUrl never sees the list
        // empty between the two steps.
        synchronized (mBlockUrlList) {
            mBlockUrlList.clear();
            mBlockUrlList.addAll(list);
        }
    }

    /**
     * Rebuilds the block list only when it is empty, using the current history URL if there is one
     * and the given url otherwise. The removal rules collected along the way are discarded here.
     * With mAppManagementData still null, nothing is collected and the list stays empty.
     */
    public void updateBrowserBehaviorIndividualDataIfBlockUrlListIsEmpty(String url) {

        boolean isEmpty;
        synchronized (mBlockUrlList) {
            isEmpty = (mBlockUrlList.size() < 1);
        }
        if (isEmpty) {
            List<String> blockUrls = new ArrayList<>();
            List<BrowserBehaviorRemoveElementData> removeElements = new ArrayList<>();
            if (isExistLoadUrlHistory()) {
                updateBrowserBehaviorIndividualData(getCurrentLoadUrl(), blockUrls, removeElements);
            }
            else {
                updateBrowserBehaviorIndividualData(url, blockUrls, removeElements);
            }
            updateBlockUrlList(blockUrls);
        }
    }

    public void loadUrl(String urlString, String userAgent, AppManagementData data, Context context) {

        // The previous loader is cancelled before the rule data is swapped and a new one started,
        // so only one loader is tracked.
        if (mLoadThread != null) {
            mLoadThread.cancel();
        }
        mAppManagementData = data;
        mLoadThread = new LoadThread(urlString, userAgent, context);
        mLoadThread.start();
    }

    /**
     * Appends to the caller's lists and returns a regex of text to strip. Global includeUrls and
     * removeElements are always added. Then the first individual entry whose domain occurs
     * anywhere in url adds its name, includePatterns and removeElements, and the search stops.
     * Example: a global pattern "ad" plus a matching entry named "promo" gives "ad|promo"; an
     * empty global pattern gives just "promo". Without management data it returns "" and adds
     * nothing.
     */
    public String updateBrowserBehaviorIndividualData(String url,
                                                      List<String> blockUrls,
                                                      List<BrowserBehaviorRemoveElementData> removeElements) {

        if (mAppManagementData != null) {
            BrowserBehaviorData data = mAppManagementData.browserBehavior;
            String targetPattern = data.targetPattern;
            blockUrls.addAll(data.includeUrls);
            removeElements.addAll(data.removeElements);
            List<BrowserBehaviorIndividualData> list = mAppManagementData.browserBehaviorIndividuals;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BrowserBehaviorIndividualData individualData = list.get(i);
                if (url.contains(individualData.domain)) {
                    if (!TextUtils.isEmpty(individualData.name)) {
                        targetPattern = TextUtils.isEmpty(targetPattern) ? individualData.name : targetPattern + "|" + individualData.name;
                    }
                    if (individualData.includePatterns != null
                            && individualData.includePatterns.size() > 0) {
                        blockUrls.addAll(individualData.includePatterns);
                    }
                    if (individualData.removeElements != null
                            && individualData.removeElements.size() > 0) {
                        removeElements.addAll(individualData.removeElements);
                    }
                    break;
                }
            }
            return targetPattern;
        }
        return "";
    }

    public static class Result {

        /**
         * html is the rewritten page, or null for image URLs and failed loads.
         */
        public String url;
        public String html;
    }

    private class LoadThread extends CancelableThread<Result> {

        private static final String TAG_VIDEO = "video";
        private static final String TAG_SCRIPT_OR_IFRAME = "script,iframe";
        private static final String ATTR_SRC = "src";
        private static final String ATTR_WIDTH = "width";
        private static final String VALUE_WIDTH = "90%";
        private static final String MIME_TYPE_GIF = "gif";
        private static final String MIME_TYPE_JPG = "jpg";
        private static final String MIME_TYPE_JPEG = "jpeg";
        private static final String MIME_TYPE_PNG = "png";
        private static final String MIME_TYPE_WEBP = "webp";
        private static final String EMPTY_STRING = "";
        private static final String HEAD_END_TAG = "</head>";
        /**
         * Inserted before the first closing head tag: device-width layout, with user zoom up to
         * 3x.
         */
        private static final String META_TAG = "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=3,user-scalable=yes\"></head>";

        private final String mUrlString;
        private final String mUserAgent;
        private Context mDebugContext;

        public LoadThread(String urlString, String userAgent, Context context) {

            mUrlString = urlString;
            mUserAgent = userAgent;
            mDebugContext = context;
        }

        @Override
        protected Result processAsync() {

            Result rt = new Result();
            rt.url = mUrlString;
            try {
                boolean isImage = false;
                String ext = MimeTypeMap.getFileExtensionFromUrl(mUrlString);
                if (ext.equals(MIME_TYPE_GIF)
                        || ext.equals(MIME_TYPE_JPG)
                        || ext.equals(MIME_TYPE_JPEG)
                        || ext.equals(MIME_TYPE_PNG)
                        || ext.equals(MIME_TYPE_WEBP)) {
                    isImage = true;
                }
                if (isImage) {
                    // 画像ファイルは特に処理しない
                    rt.html = null;
                }
                else {
                    rt.html = loadHtml(mUrlString, mUserAgent, mDebugContext);
                }
            }
            catch (Exception e) {
                // Any failure yields a Result with null html rather than no result, including a
                // network error or an invalid targetPattern thrown from loadHtml.
                e.printStackTrace();
                rt.html = null;
            }
            return rt;
        }

        @Override
        protected void resultAsync(Result result) {

            // postValue may be called off the main thread; afterwards the loader reference and
            // context are dropped.
            mLoadedHtmlData.postValue(result);
            mLoadThread = null;
            mDebugContext = null;
        }

        private String loadHtml(String urlString,
                                String userAgent,
                                Context debugContext) throws Exception {

            // Jsoup follows redirects by default, so doc.location() is the final URL and the rules
            // match the page actually served.
            Document doc = Jsoup.connect(urlString).userAgent(userAgent).get();
            List<String> blockUrls = new ArrayList<>();
            List<BrowserBehaviorRemoveElementData> removeElements = new ArrayList<>();
            String targetPattern = updateBrowserBehaviorIndividualData(doc.location(), blockUrls, removeElements);
            try {
                // A script or iframe is removed when its src contains any non-empty block entry;
                // elements without a src are kept.
                Elements elements = doc.select(TAG_SCRIPT_OR_IFRAME);
                for (Element element : elements) {
                    String src = element.attr(ATTR_SRC);
                    boolean isRemove = false;
                    for (String blockUrl : blockUrls) {
                        if (!TextUtils.isEmpty(src)
                                && !TextUtils.isEmpty(blockUrl)
                                && src.contains(blockUrl)) {
                            isRemove = true;
                            break;
                        }
                    }
                    if (isRemove) {
                        element.remove();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Elements elements = doc.select(TAG_VIDEO);
                for (Element element : elements) {
                    element.attr(ATTR_WIDTH, VALUE_WIDTH);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // A rule needs at least one index. A first index of -1 removes every match of the
            // selector; otherwise each listed index is removed and out-of-range indexes are
            // skipped. Removing an element from the document does not shrink the Elements list, so
            // indexes keep the original match order: indexes [0, 2] over three matches remove the
            // first and third.
            for (BrowserBehaviorRemoveElementData remove : removeElements) {
                if (remove.indexes != null
                        && remove.indexes.size() >= 1) {
                    try {
                        Elements elements = doc.select(remove.selector);
                        if (remove.indexes.get(0) == -1) {
                            for (Element element : elements) {
                                element.remove();
                            }
                        }
                        else {
                            for (Integer index : remove.indexes) {
                                try {
                                    elements.get(index).remove();
                                }
                                catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // replace
            String html = doc.outerHtml();
            if (!TextUtils.isEmpty(targetPattern)) {
                // The pattern runs over the serialized HTML, so names joined by "|" act as
                // alternatives and each match is deleted wherever it appears, inside tags too.
                html = Pattern.compile(targetPattern).matcher(html).replaceAll(EMPTY_STRING);
            }
            // replaceFirst takes a regex, but the closing head tag has no special characters and
            // matches literally.
            html = html.replaceFirst(HEAD_END_TAG, META_TAG);
            // Refreshed only after a successful load, so later isBlockUrl calls check this page's
            // rules.
            updateBlockUrlList(blockUrls);

            return html;
        }
    }
}
