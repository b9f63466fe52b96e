/*
 * Tests the one-line CSV form of a bookmarked article: feedToCsv joins eight fields with commas
 * and ends the line with a newline, and csvToFeed splits a trimmed line back into an ArticleData.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkImportExportTest {

    @Test
    public void aLineReadsBackWithoutTheTitlesCommas() {
        ArticleData data = new ArticleData();
        data.id = 7;
        data.feedId = 1044;
        data.feedTitle = "新作,発表まとめ";
        data.feedUrl = "https://blog2.example/archives/1044.html";
        data.blogId = 2;
        data.blogTitle = "ゲーム,情報";
        data.blogUrl = "https://blog2.example/";
        data.date = "2025-06-10 20:43:00";

        // Commas inside both titles are dropped rather than escaped, so the line still splits into
        // eight fields and the round trip returns the stripped titles.
        String line = BookmarkImportExport.feedToCsv(data);
        assertEquals("7,1044,新作発表まとめ,https://blog2.example/archives/1044.html,2,ゲーム情報,"
                + "https://blog2.example/,2025-06-10 20:43:00\n", line);
        // trim removes the trailing newline before parsing.
        ArticleData back = BookmarkImportExport.csvToFeed(line.trim());
        assertEquals(7, back.id);
        assertEquals(1044, back.feedId);
        assertEquals("新作発表まとめ", back.feedTitle);
        assertEquals(data.feedUrl, back.feedUrl);
        assertEquals(2, back.blogId);
        assertEquals("ゲーム情報", back.blogTitle);
        assertEquals(data.blogUrl, back.blogUrl);
        assertEquals(data.date, back.date);
    }

    @Test
    public void aShortLineThrows() {
        // Seven fields instead of eight: reading the eighth index of the split array throws
        // instead of yielding a partial record.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> BookmarkImportExport.csvToFeed("7,1044,題名,https://a.example/,2,ブログ,https://b.example/"));
    }
}
