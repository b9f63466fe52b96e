/*
 * Gson target for a settings document whose keys are the single letters a to d; a key absent from
 * the input leaves its field null.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppManagementData {

    @SerializedName("a")
    public MaintenanceData maintenance;

    @SerializedName("b")
    public NotificationData notification;

    @SerializedName("c")
    public BrowserBehaviorData browserBehavior;

    @SerializedName("d")
    public List<BrowserBehaviorIndividualData> browserBehaviorIndividuals;
}
