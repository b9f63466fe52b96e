/*
 * Gson target for a maintenance notice: an integer level plus title, message and link strings,
 * under the keys a to d.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import com.google.gson.annotations.SerializedName;

public class MaintenanceData {

    @SerializedName("a")
    public int level;

    @SerializedName("b")
    public String title;

    @SerializedName("c")
    public String message;

    @SerializedName("d")
    public String link;
}
