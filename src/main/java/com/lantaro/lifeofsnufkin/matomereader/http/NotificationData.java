/*
 * Gson target for a notification; notifyId reads key a, even though title is declared first.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import com.google.gson.annotations.SerializedName;

public class NotificationData {

    @SerializedName("b")
    public String title;

    @SerializedName("a")
    public int notifyId;

    @SerializedName("c")
    public String url;
}
