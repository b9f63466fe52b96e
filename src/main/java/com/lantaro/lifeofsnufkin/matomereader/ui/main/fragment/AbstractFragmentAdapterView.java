/*
 * Base fragment that lets a list be scrolled with the volume keys. A subclass hands its list to
 * setHandlingKeyEvent, and onKeyDown then scrolls that list when the DataManager setting is on.
 * Near the end of the list it calls onReachListBottom as a hook for subclasses.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment;

import android.view.KeyEvent;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.lantaro.lifeofsnufkin.matomereader.MainActivity;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnKeyEventListener;

/**
 * AdapterViewが存在するFragment共通の項目を持つクラス.
 */
public abstract class AbstractFragmentAdapterView extends Fragment implements OnKeyEventListener {
    /** ListView */
    private AbsListView mListView;

    /**
     * MainActivityを取得する.
     * @return MainActivity
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * 画面のフォーカスが当たっているときのkeyeventを処理するようにする.
     * @param list キーイベントでスクロールさせるリスト
     */
    protected void setHandlingKeyEvent(AbsListView list) {
        mListView = list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the setting is off, every key returns false, so the key is not reported as
        // consumed.
        boolean isVolScroll = DataManager.getInstance().getEnableVolKeyWhenList();
        if (isVolScroll) {
            // setHandlingKeyEvent must have run before a volume key arrives while the setting is
            // on.
            AbsListView list = mListView;
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The negative distance scrolls up by the list height times
                // MainActivity.SCROLL_DISTANCE_COEF.
                list.smoothScrollBy(-(list.getHeight() * MainActivity.SCROLL_DISTANCE_COEF), MainActivity.SCROLL_DURATION_MS); // 上スクロール
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                list.smoothScrollBy(list.getHeight() * MainActivity.SCROLL_DISTANCE_COEF, MainActivity.SCROLL_DURATION_MS); // 下スクロール
                // The check runs right after the smooth scroll starts, so it uses the position
                // from before the scroll ends. With 20 items, a last visible index of 17 or more
                // triggers the hook.
                if (list.getLastVisiblePosition() >= (list.getAdapter().getCount() - 3)) {
                    onReachListBottom();
                }
                return true;
            default:
                break;
            }
        }
        return false;
    }

    /**
     * リストの一番下に到達したときの処理.
     */
    protected void onReachListBottom() {
        // 処理は継承先でする
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClickRefreshButton() {
        // 処理は継承先でする
    }
}
