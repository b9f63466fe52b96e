package com.lantaro.lifeofsnufkin.matomereader.http;

import java.util.List;

/**
 * Holder for global browser behavior rules; lists start null and version 0.
 */
public class BrowserBehaviorData {

    public String targetPattern;

    public List<String> includeUrls;

    public List<String> excludeUrls;

    public List<BrowserBehaviorRemoveElementData> removeElements;

    public int version;
}
