/*
 * Per-domain browser rule read by Gson from the keys a, b, c and e; any absent key leaves its
 * field null.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrowserBehaviorIndividualData {

    @SerializedName("a")
    public String domain;

    @SerializedName("b")
    public String name;

    @SerializedName("c")
    public List<String> includePatterns;

    @SerializedName("e")
    public List<BrowserBehaviorRemoveElementData> removeElements;
}
