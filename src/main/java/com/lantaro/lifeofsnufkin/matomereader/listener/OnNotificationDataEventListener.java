package com.lantaro.lifeofsnufkin.matomereader.listener;

import com.lantaro.lifeofsnufkin.matomereader.http.NotificationData;

/**
 * お知らせの表示/非表示を伝えるリスナ.
 */
public interface OnNotificationDataEventListener {
    /**
     * お知らせを表示する.
     * @param data お知らせ
     */
    void onShowNotificationData(NotificationData data);

    /**
     * お知らせを消す.
     */
    void onDismissNotificationData();
}
