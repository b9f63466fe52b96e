/*
 * Turns an ArticleData into one comma-separated line of eight fields and parses such a line back.
 * Only the two titles are stripped of commas on the way out, because a comma inside a field would
 * shift every later field during the split.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;

public class BookmarkImportExport {

    private static String COMMA = ",";
    private static String ENTER = "\n";

    public static String feedToCsv(ArticleData data) {
        StringBuffer builder = new StringBuffer();
        builder.append(data.id);
        builder.append(COMMA);
        builder.append(data.feedId);
        builder.append(COMMA);
        builder.append(data.feedTitle.replace(COMMA, ""));
        builder.append(COMMA);
        builder.append(data.feedUrl);
        builder.append(COMMA);
        builder.append(data.blogId);
        builder.append(COMMA);
        builder.append(data.blogTitle.replace(COMMA, ""));
        builder.append(COMMA);
        builder.append(data.blogUrl);
        builder.append(COMMA);
        builder.append(data.date);
        builder.append(ENTER);
        return builder.toString();
    }

    /**
     * Expects the line without the newline that feedToCsv appends, or date keeps it. A line with
     * fewer than eight fields throws ArrayIndexOutOfBoundsException, and split also drops trailing
     * empty fields, so an empty date does the same. Non-numeric ids throw NumberFormatException.
     */
    public static ArticleData csvToFeed(String line) {

        ArticleData data = new ArticleData();
        String[] split = line.split(COMMA);

        data.id = Integer.parseInt(split[0]);
        data.feedId = Integer.parseInt(split[1]);
        data.feedTitle = split[2];
        data.feedUrl = split[3];
        data.blogId = Integer.parseInt(split[4]);
        data.blogTitle = split[5];
        data.blogUrl = split[6];
        data.date = split[7];

        return data;
    }

}
