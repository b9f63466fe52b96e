/*
 * Hosts an in-app browser: onCreateView sets up the toolbar, a WebView whose text zoom and zoom
 * buttons follow DataManager settings, an image long-press download path and a first-open help
 * sequence. Back, the return menu item and the Back key all go through backOrClose, which pops the
 * screen once goBackPage finds no earlier page. Volume keys scroll by an animated page height when
 * enabled. Horizontal flings call goBackPage or goForwardPage but never close the screen.
 * Subclasses supply loading, history and the current URL.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.R;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnKeyEventListener;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.MyGestureListener;
import com.lantaro.lifeofsnufkin.matomereader.ui.widget.MarqueeTextView;
import com.lantaro.lifeofsnufkin.matomereader.ui.widget.MyWebView;

/**
 * The in-app browser screen: toolbar, WebView, menu, keys, flings and dialogs. How pages are
 * loaded and where back and forward lead is left to the subclass.
 */
public abstract class AbstractFragmentCustomWebView extends Fragment
        implements OnKeyEventListener, MyGestureListener.OnGestureDetailListener {

    /**
     * HELP_TITLES and HELP_DESCS are read with the same page index, so both arrays must stay the
     * same length; the title array's length sets how many help pages appear.
     */
    private static final int[] HELP_TITLES = {
            R.string.label_browser_help_1_title,
            R.string.label_browser_help_2_title,
            R.string.label_browser_help_3_title};
    private static final int[] HELP_DESCS = {
            R.string.desc_browser_help_balance_1,
            R.string.desc_browser_help_balance_2,
            R.string.desc_browser_help_balance_3};

    /**
     * Set in onCreateView and valid only while the view exists; onDestroyView destroys the
     * WebView.
     */
    protected MyWebView mWebView;
    protected MarqueeTextView mToolbarTitle;
    protected View mProgress;

    /**
     * Goes one page back in the history. Returns false when there is no page before the current
     * one.
     */
    protected abstract boolean goBackPage();

    /**
     * Goes one page forward in the history, if there is one.
     */
    protected abstract void goForwardPage();

    /**
     * The URL of the page shown, for sharing and the outside browser.
     */
    protected abstract String getCurrentUrl();

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_toolbar_custom_webview, container, false);
        final MainActivity activity = getMainActivity();
        final DataManager dm = DataManager.getInstance();

        //ツールバー設定
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        mToolbarTitle.startMarquee();
        activity.setSupportActionBar(toolbar);
        // Theme flag 2 selects the gray skin, which replaces the app bar and title colors; other
        // values keep the layout's colors.
        if (MainActivity.SKIN_THEME_FLG == 2) {
            AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
            appBarLayout.setBackgroundResource(R.color.colorPrimaryGray);
            mToolbarTitle.setTextColor(getResources().getColor(R.color.textColorPrimaryGray));
        }
        // The action bar's own title is hidden because the page title is shown in the marquee
        // TextView instead.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        mProgress = view.findViewById(R.id.progress);

        //WebView設定
        mWebView = view.findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Text zoom is a percentage, so a stored value of 100 shows page text at normal size.
        settings.setTextZoom(dm.getFontSizeBrowserView());
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on either way; only the on-screen zoom buttons follow the setting.
        settings.setDisplayZoomControls(dm.getEnableShowZoomButton());
        settings.setUseWideViewPort(true);
        // Flings detected by the WebView reach this fragment through onFlingLeft and onFlingRight.
        mWebView.setOnGestureDetailListener(this);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page title the WebView reports replaces the toolbar text; until one
                // arrives, the previous text stays.
                mToolbarTitle.setText(title);
            }
        });

        // 画像の長押しで保存ダイアログを表示する. Other long presses go on to the WebView.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes the element under the last touch. For the two image
                // types, its extra is the image URL, which is passed to the dialog.
                WebView.HitTestResult result = mWebView.getHitTestResult();
                int type = result.getType();
                if (dm.getEnableShowDownloadDialog()
                        && (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    showDownloadDialog(result.getExtra());
                    // Returning true consumes the long press, so the WebView does not also act on
                    // it.
                    return true;
                }
                return false;
            }
        });

        // The help is shown only when the screen opens, not again after a re-creation.
        if (savedInstanceState == null && dm.getEnableShowBrowserHelpDialog()) {
            showHelpDialog(0);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed together with the view; a later onCreateView inflates a new
        // one.
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //メニューを一旦クリアしておく
        menu.clear();

        // The return-menu setting picks between two menu resources; the one with the return item
        // is used when the setting is on.
        if (DataManager.getInstance().getEnableShowBrowserReturnMenu()) {
            inflater.inflate(R.menu.fragment_webview_with_return, menu);
        } else {
            inflater.inflate(R.menu.fragment_webview, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_return: {
                backOrClose();
                break;
            }
            case R.id.menu_share: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_text_format, mToolbarTitle.getText(), getCurrentUrl()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app to receive the share, the press is only logged.
                    e.printStackTrace();
                }
                break;
            }
            case R.id.menu_web: {
                openOutside(getCurrentUrl());
                break;
            }
        }
        // Returning true marks every item as handled, including ids this switch does not list.
        return true;
    }

    /**
     * The Back key goes back in the history, and closes the browser on the first page. Volume
     * keys scroll the page by its height when the setting is on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backOrClose();
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (DataManager.getInstance().getEnableVolKeyWhenWeb()) {
                    scrollPage(-1); // 上スクロール
                    return true;
                }
                // With the setting off, the volume key falls through to return false and counts as
                // unhandled.
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (DataManager.getInstance().getEnableVolKeyWhenWeb()) {
                    scrollPage(1); // 下スクロール
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClickRefreshButton() {
        // ブラウザ画面に更新ボタンはない
    }

    /**
     * A fling to the right goes back and one to the left goes forward; the switch setting swaps
     * them.
     */
    @Override
    public void onFlingLeft() {
        onFlingHorizon(false);
    }

    @Override
    public void onFlingRight() {
        onFlingHorizon(true);
    }

    private void onFlingHorizon(boolean isRight) {
        DataManager dm = DataManager.getInstance();
        if (dm.getEnableFlingHorizonWhenWeb()) {
            // With the switch setting off (false), a right fling gives true != false and goes
            // back, while a left fling goes forward; with it on, the two are swapped. The result
            // of goBackPage is ignored, so a fling on the first page does nothing.
            if (isRight != dm.getEnableFlingHorizonSwitchWhenWeb()) {
                goBackPage();
            } else {
                goForwardPage();
            }
        }
    }

    /**
     * Called from MainActivity.onActionModeStarted: adds a web search of the selected text to the
     * text-selection menu.
     */
    public void createActionMenuForWebView(final ActionMode mode) {
        mode.getMenu().add(R.string.menu_web_search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The selection is read before the mode ends, as ending it clears the selection.
                mWebView.evaluateJavascript("window.getSelection().toString()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        mode.finish();
                        // The value comes as a JSON string literal.
                        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                        // Gson turns the JSON literal into plain text, so "\"a b\"" becomes a b;
                        // an empty selection arrives as "\"\"" and gives an empty query.
                        intent.putExtra(SearchManager.QUERY, new Gson().fromJson(value, String.class));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), R.string.error_not_found_browser_app,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return true;
            }
        });
    }

    protected void openOutside(String url) {
        try {
            // Any app that handles ACTION_VIEW for the URI may open it; if none does, a toast
            // reports the missing browser app.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_not_found_browser_app,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void backOrClose() {
        // goBackPage returns false on the first page in the history, and only then does the screen
        // close.
        if (!goBackPage()) {
            closeBrowser();
        }
    }

    /**
     * Pops the browser, stops swallowing touches in case a page was still loading, and shows the
     * banner that AbstractFragmentArticle.onItemClick hid.
     */
    private void closeBrowser() {
        MainActivity activity = getMainActivity();
        activity.onTouchEventConsumeChange(false);
        activity.setAdContainerViewVisibility(View.VISIBLE);
        activity.loadAndShowBannerAd(true);
        activity.getSupportFragmentManager().popBackStack();
    }

    private void scrollPage(int direction) {
        int from = mWebView.getScrollY();
        // Example: at scrollY 500 in a 1000-pixel-high WebView, direction 1 targets 500 + 1000 ×
        // SCROLL_DISTANCE_COEF. The result is assigned to an int, so the coefficient is an integer
        // and the step is a whole multiple of the height.
        int to = from + direction * mWebView.getHeight() * MainActivity.SCROLL_DISTANCE_COEF;
        // ObjectAnimator sets the "scrollY" property through setScrollY, so the move is animated
        // over SCROLL_DURATION_MS milliseconds.
        ObjectAnimator.ofInt(mWebView, "scrollY", from, to)
                .setDuration(MainActivity.SCROLL_DURATION_MS)
                .start();
    }

    /**
     * Pages through the help; every page can turn the help off for later openings.
     */
    private void showHelpDialog(final int page) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(HELP_TITLES[page]);
        builder.setMessage(HELP_DESCS[page]);
        // Every page but the last gets Next, which opens the following page as a new dialog; the
        // last gets a plain OK. With three titles, pages 0 and 1 show Next and page 2 shows OK.
        if (page < HELP_TITLES.length - 1) {
            builder.setPositiveButton(R.string.label_next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showHelpDialog(page + 1);
                }
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.setNeutralButton(R.string.label_dont_show_next_time, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataManager dm = DataManager.getInstance();
                // Turning the help off only affects later openings, because onCreateView checks
                // the setting before the first page; the pages still to come in this run show as
                // usual.
                dm.edit();
                dm.setEnableShowBrowserHelpDialog(false);
                dm.commit();
            }
        });
        builder.create().show();
    }

    private void showDownloadDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.label_img_download_title);
        builder.setMessage(R.string.desc_img_download);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadImage(url);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Hands the image to the system DownloadManager, saved in Downloads under its file name.
     */
    private void downloadImage(String url) {
        int messageId = R.string.message_img_download;
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The file is named from the URL's last path segment, so .../img/photo.jpg?x=1 is
            // saved as photo.jpg, since the query is not part of the path.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            // The system notification shows while the download runs and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            messageId = R.string.error_img_download;
        }
        // The toast reports only whether the request was queued, not whether the download
        // finished.
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
    }
}
