package com.lantaro.lifeofsnufkin.matomereader.http;

/**
 * Notification entry; notifyId defaults to 0 and strings to null.
 */
public class NotificationData {

    public String title;

    public int notifyId;

    public String url;
}
