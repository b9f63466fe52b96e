/*
 * Gson target holding a selector string and a list of integer indexes, under the keys a and b.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrowserBehaviorRemoveElementData {

    @SerializedName("a")
    public String selector;

    @SerializedName("b")
    public List<Integer> indexes;
}
