package com.lantaro.lifeofsnufkin.matomereader.listener;

import com.lantaro.lifeofsnufkin.matomereader.http.NotificationData;

/**
 * Tells a screen to show or hide the notification header.
 */
public interface OnNotificationDataEventListener {
    /**
     * Shows the notification.
     * @param data the notification
     */
    void onShowNotificationData(NotificationData data);

    /**
     * Hides the notification.
     */
    void onDismissNotificationData();
}
