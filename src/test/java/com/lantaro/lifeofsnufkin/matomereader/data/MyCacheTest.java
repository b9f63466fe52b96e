/*
 * Tests the file cache under the app's files/cache folder: saveCache writes bytes under a name,
 * getCache returns the text only while the file's modified time is at most the given number of
 * minutes in the past, and clearCache deletes files whose names start with a prefix. MyCache.init
 * must run before use.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCacheTest {

    private static final long MINUTE = 60000L;

    @Before
    public void init() {
        MyCache.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cacheHitsOnlyWithinTheGivenMinutes() {
        MyCache.saveCache("page-1.xml", "<a>\n</a>".getBytes());
        // The line break is gone from the returned text, so getCache does not hand back the bytes
        // unchanged.
        assertEquals("<a></a>", MyCache.getCache("page-1.xml", 10L));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache/page-1.xml");
        long now = System.currentTimeMillis();
        // Nine minutes fifty seconds old is within ten minutes and hits; ten minutes one second
        // old misses; a time two minutes in the future also misses, so the window is open on both
        // sides.
        file.setLastModified(now - 9 * MINUTE - 50000L);
        assertEquals("<a></a>", MyCache.getCache("page-1.xml", 10L));
        file.setLastModified(now - 10 * MINUTE - 1000L);
        assertNull(MyCache.getCache("page-1.xml", 10L));
        file.setLastModified(now + 2 * MINUTE);
        assertNull(MyCache.getCache("page-1.xml", 10L));
        // A name that was never saved returns null.
        assertNull(MyCache.getCache("page-2.xml", 10L));
    }

    @Test
    public void clearCacheRemovesOnlyMatchingNames() {
        MyCache.saveCache("page-1.xml", "1".getBytes());
        MyCache.saveCache("page-2.xml", "2".getBytes());
        MyCache.saveCache("ranking3-1.xml", "r".getBytes());
        // The prefix "page-" removes page-1 and page-2 but leaves ranking3-1.
        MyCache.clearCache("page-");
        assertNull(MyCache.getCache("page-1.xml", 10L));
        assertNull(MyCache.getCache("page-2.xml", 10L));
        assertEquals("r", MyCache.getCache("ranking3-1.xml", 10L));
    }
}
