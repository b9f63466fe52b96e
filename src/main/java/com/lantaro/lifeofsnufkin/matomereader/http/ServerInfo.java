/*
 * Holds the server base URLs. Each call to getUrl picks one of the two preset servers with equal
 * chance, spreading cached-file downloads across them, and getMasterUrl returns the fixed master
 * address.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import java.util.Random;

public class ServerInfo {

    private final static String MASTER_SERVER_URL = "https://master.example/";

    private final static String PRESET_SERVER_URL_1 = "https://sub1.example/";

    private final static String PRESET_SERVER_URL_2 = "https://sub2.example/";

    public final static String SECOND_MASTER_SERVER_URL = "https://second.example/approot/";

    public final static String SECOND_PRESET_SERVER_URL_1 = "https://second.example/approot/files/";

    public static String getUrl() {
        Random r = new Random();
        if (r.nextInt(2) == 0) {
            return PRESET_SERVER_URL_1;
        } else {
            return PRESET_SERVER_URL_2;
        }
    }

    public static String getMasterUrl() {
        return MASTER_SERVER_URL;
    }
}
