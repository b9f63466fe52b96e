package com.lantaro.lifeofsnufkin.matomereader.http;

import java.util.List;

/**
 * Holder for app management settings; all fields start null until assigned.
 */
public class AppManagementData {

    public MaintenanceData maintenance;

    public NotificationData notification;

    public BrowserBehaviorData browserBehavior;

    public List<BrowserBehaviorIndividualData> browserBehaviorIndividuals;
}
