/*
 * Turns the server's XML list responses into result objects with the Android pull parser, with one
 * method for article lists and one for blog lists. Both walk the events in order. The date, page
 * and maxpage elements set result fields, an item start tag creates a new record from its
 * attributes, and the matching item end tag appends that record. Inside an article item, a blog
 * tag adds blog attributes to the current record. Any parser or number error propagates as an
 * exception, which Requests turns into an error result.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class RequestParser {

    public ArticleDataResult parseArticleDataResult(String xml) throws Exception {

        ArticleDataResult result = new ArticleDataResult();

        // The parser decodes these bytes as UTF-8, so getBytes must produce UTF-8, which is the
        // default charset on Android.
        ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        // The record being built; it stays null until the first item tag, which is why the blog
        // and item end-tag checks test it.
        ArticleData data = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType){

            case XmlPullParser.START_DOCUMENT:
                break;

            case XmlPullParser.START_TAG:

                if (parser.getName().equals("date")) {
                    // nextText returns the element's text and leaves the parser on its end tag, so
                    // the following next() moves past it.
                    result.date = parser.nextText();
                    break;
                }
                if (parser.getName().equals("page")) {
                    // A non-numeric value throws NumberFormatException, which aborts the whole
                    // parse.
                    result.page = Integer.valueOf(parser.nextText());
                    break;
                }
                if (parser.getName().equals("maxpage")) {
                    result.maxPage = Integer.valueOf(parser.nextText());
                    break;
                }
                if (parser.getName().equals("item")) {
                    // Each item starts a fresh record, and unknown attributes are ignored. For
                    // example, <item id="5" title="T" fevcnt="12"> gives feedId 5, feedTitle T and
                    // viewCount 12, while a missing attribute leaves 0 or null.
                    data = new ArticleData();
                    for (int i=0; i<parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equals("id")) {
                            data.feedId = Integer.valueOf(parser.getAttributeValue(i));
                        } else if (parser.getAttributeName(i).equals("title")) {
                            data.feedTitle = parser.getAttributeValue(i);
                        } else if (parser.getAttributeName(i).equals("link")) {
                            data.feedUrl = parser.getAttributeValue(i);
                        } else if (parser.getAttributeName(i).equals("date")) {
                            data.date = parser.getAttributeValue(i);
                        } else if (parser.getAttributeName(i).equals("fevcnt")) {
                            data.viewCount = Integer.valueOf(parser.getAttributeValue(i));
                        }
                    }
                    break;
                }
                // A blog tag before any item falls through to the end-tag check, where it matches
                // nothing.
                if (parser.getName().equals("blog") && data != null) {
                    for (int i=0; i<parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equals("id")) {
                            data.blogId = Integer.valueOf(parser.getAttributeValue(i));
                        } else if (parser.getAttributeName(i).equals("title")) {
                            data.blogTitle = parser.getAttributeValue(i);
                        } else if (parser.getAttributeName(i).equals("link")) {
                            data.blogUrl = parser.getAttributeValue(i);
                        }
                    }
                    break;
                }
                // unmatched start tags fall through to the end-tag check
            case XmlPullParser.END_TAG:
                // Reached by real end tags and by unmatched start tags; only an item end tag with
                // a record in progress appends it.
                if (parser.getName().equals("item") && data != null) {
                    result.addList(data);
                }
            }
            eventType = parser.next();
        }
        return result;
    }

    /**
     * Same event walk as parseArticleDataResult, but the item attributes id, title and link fill a
     * BlogData, and no nested blog tag is read.
     */
    public BlogDataResult parseBlogDataResult(String xml) throws Exception {

        BlogDataResult result = new BlogDataResult();

        ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        BlogData data = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType){

            case XmlPullParser.START_DOCUMENT:
                break;

            case XmlPullParser.START_TAG:

                if (parser.getName().equals("date")) {
                    result.date = parser.nextText();
                    break;
                }
                if (parser.getName().equals("page")) {
                    result.page = Integer.valueOf(parser.nextText());
                    break;
                }
                if (parser.getName().equals("maxpage")) {
                    result.maxPage = Integer.valueOf(parser.nextText());
                    break;
                }
                if (parser.getName().equals("item")) {
                    data = new BlogData();
                    for (int i=0; i<parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equals("id")) {
                            data.id = Integer.valueOf(parser.getAttributeValue(i));
                        } else if (parser.getAttributeName(i).equals("title")) {
                            data.blogTitle = parser.getAttributeValue(i);
                        } else if (parser.getAttributeName(i).equals("link")) {
                            data.url = parser.getAttributeValue(i);
                        }
                    }
                    break;
                }
                // unmatched start tags fall through to the end-tag check
            case XmlPullParser.END_TAG:
                if (parser.getName().equals("item") && data != null) {
                    result.addList(data);
                }
            }
            eventType = parser.next();
        }
        return result;
    }
}
