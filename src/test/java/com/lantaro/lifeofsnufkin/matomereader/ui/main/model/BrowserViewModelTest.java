/*
 * Runs BrowserViewModel.loadUrl on article URLs and checks the HTML it posts. With rule data
 * parsed from JSON, it removes or keeps elements and script sources, blocks URLs and places a
 * viewport meta tag before the head's end. Without rule data the page keeps its content and still
 * gets the meta tag. An image URL or a missing page posts a result whose html is null.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lantaro.lifeofsnufkin.matomereader.AppTestBase;
import com.lantaro.lifeofsnufkin.matomereader.http.AppManagementData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * BrowserViewModel's page processing, on the backend's article pages.
 */
public class BrowserViewModelTest extends AppTestBase {

    private static final String ARTICLE = "https://blog1.example/archives/1043.html";
    /**
     * Rule data parsed into AppManagementData; its domain entries name blog3.example first and
     * then blog1.example twice, so the test can show which matching entry is used.
     */
    private static final String RULES = "{\"c\":{\"b\":\"名無しさん\",\"c\":[\"adnet.example\",\"\"],\"d\":[],"
            + "\"e\":[{\"a\":\"div.ad-box\",\"b\":[-1]},{\"a\":\"p.entry-date\",\"b\":[]}],\"z\":2},"
            + "\"d\":[{\"a\":\"blog3.example\",\"b\":\"\",\"c\":[\"tracker\"],\"e\":[]},"
            + "{\"a\":\"blog1.example\",\"b\":\"続報\",\"c\":[\"js/widget\"],"
            + "\"e\":[{\"a\":\"div.entry-body p\",\"b\":[1,9]}]},"
            + "{\"a\":\"blog1.example\",\"b\":\"\",\"c\":[],\"e\":[{\"a\":\"header\",\"b\":[-1]}]}]}";

    private final BrowserViewModel mModel = new BrowserViewModel();

    @Test
    public void rulesOfTheFirstMatchingDomainJoinTheGlobalOnes() {
        // Only the first blog1.example entry applies. Its js/widget is blocked, while the tracker
        // listed under blog3.example and the header named by the second blog1.example entry both
        // stay.
        String html = load(ARTICLE, new Gson().fromJson(RULES, AppManagementData.class));
        assertFalse(html.contains("ads.adnet.example"));
        assertFalse(html.contains("js/widget.js"));
        assertTrue(html.contains("tracker.example/frame.html"));
        assertTrue(html.contains("document.write"));
        assertFalse(html.contains("ad-box"));
        assertTrue(html.contains("entry-date"));
        // the index 1 of div.entry-body p goes; 0, 2 and 3 stay, 9 is out of range
        assertFalse(html.contains("これは気になる"));
        assertTrue(html.contains("[PR]"));
        assertTrue(html.contains("関連商品"));
        // the global pattern and the entry's name are both removed
        assertFalse(html.contains("名無しさん"));
        assertTrue(html.contains("詳しいを待ちたい"));
        assertTrue(html.contains("<header>"));
        String meta = "<meta name=\"viewport\"";
        assertEquals(html.lastIndexOf(meta), html.indexOf(meta));
        assertTrue(html.indexOf(meta) < html.indexOf("</head>"));
        assertTrue(mModel.isBlockUrl("https://blog1.example/js/widget.js"));
        // the empty block entry blocks nothing
        assertFalse(mModel.isBlockUrl(ARTICLE));

        // with no global pattern the entry's name alone is removed
        html = load(ARTICLE, new Gson().fromJson(RULES.replace("名無しさん", ""), AppManagementData.class));
        assertTrue(html.contains("名無しさん"));
        assertTrue(html.contains("詳しいを待ちたい"));
    }

    @Test
    public void imagesFailuresAndMissingRules() {
        assertNull(load("https://blog1.example/img/photo.png", null));
        assertNull(load("https://blog1.example/archives/missing.html", null));
        String html = load(ARTICLE, null);
        assertTrue(html.contains("ads.adnet.example/js/show.js"));
        assertTrue(html.contains("名無しさん"));
        assertTrue(html.contains("<meta name=\"viewport\""));
    }

    /**
     * Loads url through the view model and returns the posted HTML.
     */
    private String load(String url, AppManagementData data) {
        // Clearing the posted value first makes the wait below end on this load's result, not on
        // one left from an earlier call.
        mModel.mLoadedHtmlData.setValue(null);
        mModel.loadUrl(url, "test", data, RuntimeEnvironment.getApplication());
        waitUntil(() -> mModel.getLoadedHtmlData().getValue() != null);
        BrowserViewModel.Result result = mModel.getLoadedHtmlData().getValue();
        // The result carries the requested URL back; checking it keeps a result from another load
        // from passing.
        assertEquals(url, result.url);
        return result.html;
    }
}
