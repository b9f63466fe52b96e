/*
 * Tests RequestParser on XML consisting of a header with date, page and maxpage followed by item
 * elements. The article parse fills an ArticleDataResult whose items take their fields from
 * attributes and their blog fields from a blog element nested in the item. The blog-list parse
 * reads each item as a blog. A non-numeric or empty number throws NumberFormatException instead of
 * defaulting.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestParserTest {

    /**
     * Opens the items element and gives the header fields; each test appends items and the closing
     * tag.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n"
            + "<date>2025-06-10 21:30:00</date>\n<page>2</page>\n<maxpage>7</maxpage>\n";

    @Test
    public void itemsTakeTheirOwnBlogAndThePageFields() throws Exception {
        // The blog element before the first item must not be attached to any item; item 12 takes
        // only its own nested blog 3.
        String xml = HEAD
                + "<blog id=\"9\" title=\"前のブログ\" link=\"https://x.example/\"/>\n"
                + "<item id=\"12\" title=\"猫 &amp; 犬\" link=\"https://b1.example/12\" date=\"2025-06-10\" fevcnt=\"34\">\n"
                + "<blog id=\"3\" title=\"生活\" link=\"https://b3.example/\"/>\n</item>\n"
                + "<item id=\"11\" title=\"二つ目\">\n</item>\n</items>";
        ArticleDataResult result = new RequestParser().parseArticleDataResult(xml);
        assertEquals("2025-06-10 21:30:00", result.date);
        assertEquals(2, result.page);
        assertEquals(7, result.maxPage);
        List<ArticleData> list = result.getList();
        assertEquals(2, list.size());
        ArticleData a = list.get(0);
        assertEquals(12, a.feedId);
        // The entity is decoded to a plain ampersand.
        assertEquals("猫 & 犬", a.feedTitle);
        assertEquals("https://b1.example/12", a.feedUrl);
        assertEquals("2025-06-10", a.date);
        assertEquals(34, a.viewCount);
        assertEquals(3, a.blogId);
        assertEquals("生活", a.blogTitle);
        assertEquals("https://b3.example/", a.blogUrl);
        ArticleData b = list.get(1);
        assertEquals(11, b.feedId);
        // An item without a link or a nested blog keeps the defaults: 0 for blogId and null for
        // the strings.
        assertEquals(0, b.blogId);
        assertNull(b.blogTitle);
        assertNull(b.feedUrl);
    }

    @Test
    public void blogListItemsAreTheBlogs() throws Exception {
        String xml = HEAD + "<item id=\"4\" title=\"動物\" link=\"https://b4.example/\"/>\n"
                + "<item id=\"1\" title=\"速報\" link=\"https://b1.example/\"/>\n</items>";
        // In a blog list, an item's id, title and link fill the BlogData's id, blogTitle and url.
        BlogDataResult result = new RequestParser().parseBlogDataResult(xml);
        assertEquals(7, result.maxPage);
        assertEquals(2, result.getList().size());
        BlogData blog = result.getList().get(0);
        assertEquals(4, blog.id);
        assertEquals("動物", blog.blogTitle);
        assertEquals("https://b4.example/", blog.url);
    }

    @Test
    public void aBadNumberThrows() {
        RequestParser parser = new RequestParser();
        // A non-numeric fevcnt throws, and so does an empty page element.
        assertThrows(NumberFormatException.class, () -> parser.parseArticleDataResult(
                HEAD + "<item id=\"1\" fevcnt=\"many\"/>\n</items>"));
        assertThrows(NumberFormatException.class, () -> parser.parseArticleDataResult(
                HEAD.replace("<page>2</page>", "<page></page>") + "</items>"));
    }
}
