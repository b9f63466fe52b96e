package com.lantaro.lifeofsnufkin.matomereader.http;

/**
 * Maintenance notice; level defaults to 0 and strings to null.
 */
public class MaintenanceData {

    public int level;

    public String title;

    public String message;

    public String link;
}
