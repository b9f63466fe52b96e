package com.lantaro.lifeofsnufkin.matomereader.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holder for global browser behavior rules; lists start null and level 0.
 */
public class BrowserBehaviorData {

    @SerializedName("b")
    public String targetPattern;

    @SerializedName("c")
    public List<String> includeUrls;

    @SerializedName("d")
    public List<String> excludeUrls;

    @SerializedName("e")
    public List<BrowserBehaviorRemoveElementData> removeElements;

    @SerializedName("z")
    public int level;
}
