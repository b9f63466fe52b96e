package com.lantaro.lifeofsnufkin.matomereader.listener;

import android.view.KeyEvent;

/**
 * Activityが受けたキーイベントと更新ボタンの押下を画面に伝えるリスナ.
 */
public interface OnKeyEventListener {
    /**
     * キーが押されたとき.
     * @param keyCode キーコード
     * @param event キーイベント
     * @return 処理した場合true
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * キーが離されたとき.
     * @param keyCode キーコード
     * @param event キーイベント
     * @return 処理した場合true
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    /**
     * 更新ボタンが押されたとき.
     */
    void onClickRefreshButton();
}
