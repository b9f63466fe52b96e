package com.lantaro.lifeofsnufkin.matomereader.http;

import java.util.List;

/**
 * Per-domain browser behavior rules; fields start null until assigned.
 */
public class BrowserBehaviorIndividualData {

    public String domain;

    public String name;

    public List<String> includePatterns;

    public List<BrowserBehaviorRemoveElementData> removeElements;
}
