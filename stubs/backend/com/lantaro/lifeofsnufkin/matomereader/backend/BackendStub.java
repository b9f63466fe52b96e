// Stand-in for the app's servers (master, presets, short-URL resolver, blog pages) used by the
// start command and the tests; not part of the app.
package com.lantaro.lifeofsnufkin.matomereader.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (not part of the app): one HTTPS server on 127.0.0.1:443 that
 * answers by Host header and path from the data files in stubs/backend/data. The host names are
 * pointed at 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file) and the key pair is target/stub.p12,
 * which the build makes with keytool from the same names and which is also the test JVM's trust
 * store.
 * <ul>
 * <li>master.example: searchitems.php (blog_id or title, page), entrance2.php (notify_access_id),
 * files/app_management_data.json, files/notice.html</li>
 * <li>sub1.example, sub2.example (the preset servers): page-N.xml, ranking3-1.xml, blog-1.xml</li>
 * <li>reader.example: approot/files/searchurl1/&lt;token&gt;, approot/searchurl1.php?token=</li>
 * <li>the blog hosts of blogs.tsv: each article's link answers its page from article.html</li>
 * </ul>
 * Any method is accepted (the app POSTs with an empty body, Jsoup GETs); anything else is 404.
 * View counts start from articles.tsv and are counted in memory for the life of the JVM.
 */
public class BackendStub {

    /** Articles per page of page-N.xml and searchitems.php. */
    public static final int PAGE_SIZE = 10;

    private static final String DATA_DIR = System.getProperty("backend.data", "stubs/backend/data");
    private static final String KEYSTORE = System.getProperty("backend.keystore", "target/stub.p12");
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static final Pattern PAGE_PATH = Pattern.compile("/page-([0-9]+)\\.xml");

    private static HttpsServer sServer;

    private static final Map<Integer, Blog> sBlogs = new LinkedHashMap<>();
    private static final List<Article> sArticles = new ArrayList<>();
    private static final Map<Integer, Integer> sViewCounts = new ConcurrentHashMap<>();
    private static final Map<String, String> sShortUrls = new HashMap<>();
    private static String sAppManagementData;
    private static String sNoticeHtml;
    private static String sArticleTemplate;

    private static class Blog {
        int id;
        String title;
        String link;
    }

    private static class Article {
        int id;
        String title;
        String link;
        String date;
        int blogId;
    }

    /**
     * Loads the data files and starts serving. Later calls do nothing. If the port is already
     * taken (a server started by another class loader of this JVM), that one keeps serving.
     */
    public static synchronized void start() throws Exception {
        if (sServer != null) {
            return;
        }
        loadData();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream is = new FileInputStream(KEYSTORE)) {
            ks.load(is, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            System.out.println("BackendStub: 127.0.0.1:443 is already in use, assuming the stand-in runs");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendStub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        sServer = server;
    }

    /**
     * Stops serving; start() may be called again.
     */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void loadData() throws IOException {
        sBlogs.clear();
        sArticles.clear();
        sViewCounts.clear();
        sShortUrls.clear();
        for (String[] f : readTsv("blogs.tsv")) {
            Blog b = new Blog();
            b.id = Integer.parseInt(f[0]);
            b.title = f[1];
            b.link = f[2];
            sBlogs.put(b.id, b);
        }
        for (String[] f : readTsv("articles.tsv")) {
            Article a = new Article();
            a.id = Integer.parseInt(f[0]);
            a.title = f[1];
            a.link = f[2];
            a.date = f[3];
            a.blogId = Integer.parseInt(f[4]);
            sArticles.add(a);
            sViewCounts.put(a.id, Integer.parseInt(f[5]));
        }
        // newest first; the same date falls back to the higher id
        sArticles.sort(Comparator.comparing((Article a) -> a.date).thenComparingInt(a -> a.id).reversed());
        for (String[] f : readTsv("shorturls.tsv")) {
            sShortUrls.put(f[0], f[1]);
        }
        sAppManagementData = readText("app_management_data.json");
        sNoticeHtml = readText("notice.html");
        sArticleTemplate = readText("article.html");
    }

    private static List<String[]> readTsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DATA_DIR, name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static String readText(String name) throws IOException {
        Path path = Paths.get(DATA_DIR, name);
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (InputStream body = ex.getRequestBody()) {
            body.readAllBytes();
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":[0-9]+$", "").toLowerCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        Map<String, String> params = parseQuery(uri.getRawQuery());
        try {
            route(ex, host, path, params);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error");
        }
    }

    private static void route(HttpExchange ex, String host, String path, Map<String, String> params) throws IOException {
        switch (host) {
        case "master.example":
            if (path.equals("/searchitems.php")) {
                int page = parseInt(params.get("page"), 1);
                List<Article> found = new ArrayList<>();
                if (params.containsKey("blog_id")) {
                    int blogId = parseInt(params.get("blog_id"), -1);
                    for (Article a : sArticles) {
                        if (a.blogId == blogId) {
                            found.add(a);
                        }
                    }
                } else if (params.containsKey("title")) {
                    String word = params.get("title").toLowerCase(Locale.ROOT);
                    for (Article a : sArticles) {
                        if (!word.isEmpty() && a.title.toLowerCase(Locale.ROOT).contains(word)) {
                            found.add(a);
                        }
                    }
                }
                sendXml(ex, articlesXml(found, page, PAGE_SIZE));
                return;
            }
            if (path.equals("/entrance2.php")) {
                // an unknown id counts nothing but is not an error, like a dropped log
                sViewCounts.computeIfPresent(parseInt(params.get("notify_access_id"), -1), (k, v) -> v + 1);
                send(ex, 200, "text/plain", "OK");
                return;
            }
            if (path.equals("/files/app_management_data.json")) {
                send(ex, 200, "application/json", sAppManagementData);
                return;
            }
            if (path.equals("/files/notice.html")) {
                send(ex, 200, "text/html", sNoticeHtml);
                return;
            }
            break;
        case "sub1.example":
        case "sub2.example":
            Matcher m = PAGE_PATH.matcher(path);
            if (m.matches()) {
                sendXml(ex, articlesXml(sArticles, parseInt(m.group(1), 1), PAGE_SIZE));
                return;
            }
            if (path.equals("/ranking3-1.xml")) {
                List<Article> ranking = new ArrayList<>(sArticles);
                // stable sort: the same count keeps the newer article first
                ranking.sort(Comparator.comparingInt((Article a) -> sViewCounts.get(a.id)).reversed());
                sendXml(ex, articlesXml(ranking, 1, Math.max(1, ranking.size())));
                return;
            }
            if (path.equals("/blog-1.xml")) {
                sendXml(ex, blogsXml());
                return;
            }
            break;
        case "reader.example":
            String token = null;
            if (path.startsWith("/approot/files/searchurl1/")) {
                token = path.substring("/approot/files/searchurl1/".length());
            } else if (path.equals("/approot/searchurl1.php")) {
                token = params.get("token");
            }
            if (token != null && sShortUrls.containsKey(token)) {
                // the body is taken as the URL as it is: no line break
                send(ex, 200, "text/plain", sShortUrls.get(token));
                return;
            }
            break;
        default:
            for (int i = 0; i < sArticles.size(); i++) {
                Article a = sArticles.get(i);
                URI link = URI.create(a.link);
                if (host.equals(link.getHost()) && path.equals(link.getPath())) {
                    // the link to another article: the next older one (the newest after the last)
                    Article next = sArticles.get((i + 1) % sArticles.size());
                    send(ex, 200, "text/html", articleHtml(a, next));
                    return;
                }
            }
        }
        send(ex, 404, "text/plain", "not found");
    }

    private static String articleHtml(Article a, Article next) {
        Blog blog = sBlogs.get(a.blogId);
        return sArticleTemplate
                .replace("{{title}}", escape(a.title))
                .replace("{{blog}}", escape(blog.title))
                .replace("{{blog_link}}", escape(blog.link))
                .replace("{{date}}", escape(a.date))
                .replace("{{next_link}}", escape(next.link))
                .replace("{{next_title}}", escape(next.title));
    }

    /**
     * One page of the list as RequestParser reads it: date, page, maxpage, then
     * item(id, title, link, date, fevcnt) each holding blog(id, title, link).
     */
    private static String articlesXml(List<Article> list, int page, int pageSize) {
        int maxPage = Math.max(1, (list.size() + pageSize - 1) / pageSize);
        StringBuilder sb = xmlHead(page, maxPage);
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < Math.min(list.size(), from + pageSize); i++) {
            Article a = list.get(i);
            Blog b = sBlogs.get(a.blogId);
            sb.append("<item id=\"").append(a.id)
                    .append("\" title=\"").append(escape(a.title))
                    .append("\" link=\"").append(escape(a.link))
                    .append("\" date=\"").append(escape(a.date))
                    .append("\" fevcnt=\"").append(sViewCounts.get(a.id))
                    .append("\">\n<blog id=\"").append(b.id)
                    .append("\" title=\"").append(escape(b.title))
                    .append("\" link=\"").append(escape(b.link))
                    .append("\"/>\n</item>\n");
        }
        return sb.append("</items>\n").toString();
    }

    private static String blogsXml() {
        StringBuilder sb = xmlHead(1, 1);
        for (Blog b : sBlogs.values()) {
            sb.append("<item id=\"").append(b.id)
                    .append("\" title=\"").append(escape(b.title))
                    .append("\" link=\"").append(escape(b.link))
                    .append("\"/>\n");
        }
        return sb.append("</items>\n").toString();
    }

    private static StringBuilder xmlHead(int page, int maxPage) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n")
                .append("<date>").append(now).append("</date>\n")
                .append("<page>").append(page).append("</page>\n")
                .append("<maxpage>").append(maxPage).append("</maxpage>\n");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml", xml);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }
}
