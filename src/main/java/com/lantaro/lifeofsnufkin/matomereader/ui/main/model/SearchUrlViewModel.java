/*
 * Finds amzn.to short links in page HTML and resolves them to full URLs through a remote lookup,
 * caching each pair in a map. searchUrls starts a thread that scans the HTML and resolves the
 * links one after another. getUrl returns the resolved URL once it is stored and the short URL
 * otherwise, so it can be called at any time. Both map methods are synchronized because the
 * scanner writes while other threads read.
 */
package com.lantaro.lifeofsnufkin.matomereader.ui.main.model;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class SearchUrlViewModel extends ViewModel {

    private final Map<String, String> mUrlMap = new HashMap<>();

    public synchronized String getUrl(String shortUrl) {

        return (mUrlMap.containsKey(shortUrl)) ? mUrlMap.get(shortUrl) : shortUrl;
    }

    private synchronized void addUrl(String shortUrl, String realUrl) {

        mUrlMap.put(shortUrl, realUrl);
    }

    public void searchUrls(final String html) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                findShortUrls(html);
            }
        }).start();
    }

    private void findShortUrls(String html) {

        // aタグのhrefに含まれるamzn.toのURLを探す
        String regex = "<a\\s+[^>]*?href\\s*=\\s*[\"']?((https?:)?//[^\"'>\\s]*amzn\\.to[^\"'>\\s]*)[\"']?[^>]*?>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            // Group 1 is the href value, an absolute or scheme-relative URL ending at a quote, '>'
            // or whitespace.
            String shortUrl = matcher.group(1);
            String[] paths = shortUrl.split("/");
            int pathCount = paths.length;
            for (int i = 0; i < pathCount; i++) {
                if ("amzn.to".equals(paths[i])) {
                    i++;
                    while (i < pathCount) {
                        String token = paths[i];
                        if (!token.isEmpty()) {
                            resolveShortUrl(shortUrl, token);
                            break;
                        }
                        else {
                            i++;
                        }
                    }
                    break;
                }
            }
        }
    }

    private void resolveShortUrl(String shortUrl, String token) {

        boolean ioe = false;
        try {
            Connection con = Jsoup.connect("https://reader.example/approot/files/searchurl1/" + token);
            con.method(Connection.Method.GET);
            con.ignoreContentType(true);
            Connection.Response res = con.execute();
            String url = res.body();
            addUrl(shortUrl, url);
        }
        catch (Exception e) {
            ioe = true;
        }
        // The fallback endpoint is tried only when the first request throws. If it also fails, no
        // mapping is stored and getUrl keeps returning the short URL. Response bodies are stored
        // untrimmed.
        if (ioe) {
            try {
                Connection con = Jsoup.connect("https://reader.example/approot/searchurl1.php?token=" + token);
                con.method(Connection.Method.GET);
                con.ignoreContentType(true);
                Connection.Response res = con.execute();
                String url = res.body();
                addUrl(shortUrl, url);
            }
            catch (Exception e) {
            }
        }
    }
}
