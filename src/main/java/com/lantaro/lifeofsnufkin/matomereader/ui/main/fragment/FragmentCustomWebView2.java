package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.BrowserViewModel;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.model.SearchUrlViewModel;

/**
 * The browser that fetches each page itself through BrowserViewModel, which strips blocked
 * scripts and removal rules, and shows the processed HTML. Links, back and forward all go through
 * that loading and the view model's URL and scroll histories.
 */
public class FragmentCustomWebView2 extends AbstractFragmentCustomWebView {

    private static final String ARG_URL = "url";
    private static final String STATE_PAGE_INDEX = "pageIndex";

    private String mUrl;
    /** Position of the shown page in the URL history; 0 is the article itself. */
    private int mPageIndex;
    /** Scroll position to restore once the page is drawn, -1 for none. */
    private int mScrollPosAfterLoad = -1;
    private BrowserViewModel mBrowserViewModel;
    private SearchUrlViewModel mSearchUrlViewModel;

    /**
     * Every link tap of the page comes here and is loaded through the view model, or opened
     * outside.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MainActivity activity = getMainActivity();
            // 短縮URLは解決済みのURLに置き換える
            if (activity.isBrowserBehaviorSearchUrls()) {
                // The link URL is replaced with its resolved form before the checks below.
                url = mSearchUrlViewModel.getUrl(url);
            }
            // 指定のURLを含むページは外部ブラウザで開く
            for (String externalUrl : activity.getBrowserBehaviorDataExternalUrlList()) {
                // A substring match is enough, so an entry can match any URL that contains it.
                if (url.contains(externalUrl)) {
                    openOutside(url);
                    return true;
                }
            }
            // The order matters: the scroll of the page being left is saved before its successor
            // is pushed, keeping both histories and mPageIndex aligned.
            mBrowserViewModel.addScrollPosition(view.getScrollY());
            mBrowserViewModel.addLoadUrl(url);
            mPageIndex++;
            loadPage(url);
            // True stops the WebView from loading the link itself; the view model fetches it.
            return true;
        }

        /**
         * Runs on a WebView thread, so the activity may already be gone.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            MainActivity activity = getMainActivity();
            if (activity != null
                    && activity.isBrowserBehaviorCheckUrl()
                    && mBrowserViewModel.isBlockUrl(request.getUrl().toString())) {
                // The bundled noimage resource replaces the blocked request.
                return new WebResourceResponse("image/png", null,
                        activity.getResources().openRawResource(R.raw.noimage));
            }
            // Any other request loads as usual.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The saved position is applied once, then reset to -1, so later finishes do not
            // scroll.
            if (mScrollPosAfterLoad >= 0) {
                view.scrollTo(0, mScrollPosAfterLoad);
                mScrollPosAfterLoad = -1;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // super cancels the load.
            super.onReceivedSslError(view, handler, error);
            Toast.makeText(getActivity(), R.string.error_received_ssl_error, Toast.LENGTH_SHORT).show();
        }
    };

    public static FragmentCustomWebView2 newInstance(String url) {
        final Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);

        FragmentCustomWebView2 fragment = new FragmentCustomWebView2();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mUrl = getArguments().getString(ARG_URL);
        if (bundle != null) {
            // Only the index is saved in the bundle; the histories live in the view model.
            mPageIndex = bundle.getInt(STATE_PAGE_INDEX);
        }

        // Scoped to this fragment, so the histories start empty for every article.
        ViewModelProvider provider = new ViewModelProvider(this);
        mBrowserViewModel = provider.get(BrowserViewModel.class);
        mSearchUrlViewModel = provider.get(SearchUrlViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView.setWebViewClient(mWebViewClient);

        // A null html (an image, or a failed fetch) lets the WebView load the URL itself.
        mBrowserViewModel.getLoadedHtmlData().observe(getViewLifecycleOwner(), new Observer<BrowserViewModel.Result>() {
            @Override
            public void onChanged(BrowserViewModel.Result result) {
                MainActivity activity = getMainActivity();
                if (result.html != null) {
                    // With the page URL as base URL, relative links and resources resolve against
                    // the page.
                    mWebView.loadDataWithBaseURL(result.url, result.html, "text/html", "UTF-8", null);
                    if (activity.isBrowserBehaviorSearchUrls()) {
                        // Short URLs found in the page are resolved here, for later link taps.
                        mSearchUrlViewModel.searchUrls(result.html);
                    }
                } else {
                    mWebView.loadUrl(result.url);
                }
                mProgress.setVisibility(View.GONE);
                // Touches are accepted again now that loading has finished.
                activity.onTouchEventConsumeChange(false);
            }
        });

        // The view model outlives a re-creation: restore the WebView instead of loading again.
        // Without a saved state this is a new article, so the history starts here.
        Bundle state = mBrowserViewModel.getWebViewState();
        if (state != null) {
            mWebView.restoreState(state);
            mBrowserViewModel.updateBrowserBehaviorIndividualDataIfBlockUrlListIsEmpty(mUrl);
        } else {
            // A new article: index 0, and the history begins with the article URL.
            mPageIndex = 0;
            mBrowserViewModel.addLoadUrl(mUrl);
            loadPage(mUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE_INDEX, mPageIndex);
    }

    @Override
    public void onDestroyView() {
        // Saved before super, while mWebView is still in use, so a re-created view can restore it.
        Bundle state = new Bundle();
        mWebView.saveState(state);
        mBrowserViewModel.setWebViewState(state);
        super.onDestroyView();
    }

    @Override
    protected boolean goBackPage() {
        // At the article itself there is nothing to go back to; false leaves Back to the caller.
        if (mPageIndex < 1) {
            return false;
        }
        // The scroll history follows the URL history index for index, so the page left keeps its
        // position for a later forward.
        mBrowserViewModel.updateScrollPosition(mWebView.getScrollY());
        // The URL history and the scroll history step back together, so their indexes stay equal.
        mBrowserViewModel.backScrollPosition();
        mBrowserViewModel.backLoadUrl();
        mPageIndex--;
        // Applied in onPageFinished after the reload.
        mScrollPosAfterLoad = mBrowserViewModel.getCurrentScrollPosition();
        loadPage(mBrowserViewModel.getCurrentLoadUrl());
        return true;
    }

    @Override
    protected void goForwardPage() {
        // Steps forward first, to find out whether the history has an entry there.
        mBrowserViewModel.forwardLoadUrl();
        if (mBrowserViewModel.isExistLoadUrlHistory()) {
            mBrowserViewModel.updateScrollPosition(mWebView.getScrollY());
            mBrowserViewModel.forwardScrollPosition();
            mPageIndex++;
            mScrollPosAfterLoad = mBrowserViewModel.getCurrentScrollPosition();
            loadPage(mBrowserViewModel.getCurrentLoadUrl());
        } else {
            // 進む先がないので元に戻す
            mBrowserViewModel.backLoadUrl();
        }
    }

    @Override
    protected String getCurrentUrl() {
        return mBrowserViewModel.getCurrentLoadUrl();
    }

    /**
     * Shows the progress and swallows touches until the view model posts the page.
     */
    private void loadPage(String url) {
        MainActivity activity = getMainActivity();
        mProgress.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(url);
        // Touches are swallowed until the observer in onViewCreated posts the page.
        activity.onTouchEventConsumeChange(true);
        // The fetch uses the WebView's own user agent, so the page comes back as the WebView would
        // get it.
        mBrowserViewModel.loadUrl(url, mWebView.getSettings().getUserAgentString(),
                activity.getAppManagementData(), getContext());
    }
}
