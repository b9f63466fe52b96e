package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The browser's URL and scroll histories, stepped as FragmentCustomWebView2 steps them.
 */
public class HistoriesTest {

    @Test
    public void urlHistoryGoesBackForwardAndDropsForwardOnAdd() {
        LoadUrlHistory h = new LoadUrlHistory();
        h.add("a");
        h.add("b");
        h.add("c");
        // Back stops at the first entry, so the third back stays on "a".
        h.back();
        h.back();
        assertEquals("a", h.get());
        h.back();
        assertEquals("a", h.get());
        h.forward();
        assertEquals("b", h.get());
        // Adding after stepping back drops the forward entry "c".
        h.add("d");
        assertEquals("d", h.get());
        // Forward past the last entry moves off the end. isExist is false there, and one back
        // returns to "d".
        h.forward();
        assertFalse(h.isExist());
        h.back();
        h.back();
        assertEquals("b", h.get());
    }

    @Test
    public void scrollHistoryKeepsEachPagesPosition() {
        ScrollPosHistory h = new ScrollPosHistory();
        // links from page 0 at 100 and page 1 at 200, now on page 2
        h.add(100);
        h.add(200);
        assertFalse(h.isExist());
        // back from page 2 at 300
        h.update(300);
        h.back();
        assertEquals(200, h.get());
        // back from page 1, scrolled to 250 meanwhile
        h.update(250);
        h.back();
        assertEquals(100, h.get());
        h.back();
        assertEquals(100, h.get());
        // forward from page 0 at 50
        h.update(50);
        h.forward();
        assertEquals(250, h.get());
        h.forward();
        assertEquals(300, h.get());
        // a new link from page 1 drops what lay ahead
        h.back();
        // add stores page 1's position as 260, drops 300 and moves past the end, where isExist is
        // false.
        h.add(260);
        assertFalse(h.isExist());
        h.back();
        assertEquals(260, h.get());
        h.back();
        assertEquals(50, h.get());
        assertTrue(h.isExist());
    }
}
