package com.lantaro.lifeofsnufkin.matomereader.http;

import java.util.List;

/**
 * Pairs a selector with indexes; both start null until assigned.
 */
public class BrowserBehaviorRemoveElementData {

    public String selector;

    public List<Integer> indexes;
}
