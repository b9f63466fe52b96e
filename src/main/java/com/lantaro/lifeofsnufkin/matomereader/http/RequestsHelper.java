/*
 * Builds request URLs and reads whole response bodies as UTF-8 text over HttpURLConnection. Every
 * getContent variant funnels into the four-argument getContent. It appends sorted, percent-encoded
 * parameters to either the fixed server or a preset server picked by ServerInfo. The isAsync flag
 * picks the path: true reads the body on the calling thread, while false runs the same read on an
 * HttpThread and blocks on a latch until it ends. postLog separately sends a Shift_JIS form body
 * and does not read the response.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public class RequestsHelper {

    private static final String TAG = "RequestsHelper";

    private static final String SERVER = "https://master.example/";

    public static final String ENC_CHARSET = "UTF-8";

    private static final String UTF8_CHARSET = "UTF-8";

    /**
     * Milliseconds, used as the connect timeout and, where the body is read, the read timeout.
     */
    private static final int TIME_OUT = 10000;

    public String getContent(String path) throws Exception {
        return getContent(SERVER, path, null, false);
    }

    public String getContent(String path, Map<String, String> params) throws Exception {
        return getContent(SERVER, path, params, false);
    }

    public String getContentRoundrobin(String path) throws Exception {
        return getContent(ServerInfo.getUrl(), path, null, false);
    }

    public String getContentAsync(String path) throws Exception {
        return getContent(SERVER, path, null, true);
    }

    public String getContentAsync(String path, Map<String, String> params) throws Exception {
        return getContent(SERVER, path, params, true);
    }

    public String getContentRoundrobinAsync(String path) throws Exception {
        return getContent(ServerInfo.getUrl(), path, null, true);
    }

    public String getContent(String url, String path, Map<String, String> params, boolean isAsync) throws Exception {
        String request = url + path;
        if (params != null) {
            // Sorting by key makes the query independent of the map's order; for example, {page=2,
            // blog_id=7} becomes blog_id=7&page=2.
            SortedMap<String, String> sortedParams = new TreeMap<String, String>(params);
            request += "?" + canonicalize(sortedParams);
        }
        if (isAsync) {
            return httpRequestAsync(new URL(request));
        } else {
            return httpRequest(new URL(request));
        }
    }

    private String httpRequestAsync(URL url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // With doOutput set and an empty body written, HttpURLConnection sends a POST, and the
            // parameters stay in the URL.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            PrintStream ps = new PrintStream(os);
            ps.close();

            // Throws on a connection failure or an error status; a 404 surfaces as
            // FileNotFoundException, which setError maps to error_server.
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, UTF8_CHARSET);
            BufferedReader reader = new BufferedReader(isr);
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // readLine drops line endings, so CRLF is appended to each line, and the returned text
            // always ends with CRLF.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\r\n");
            }
            reader.close();
            return buffer.toString();
        } finally {
            // Also reached on an error status or a failed read, and releases the stream with it.
            conn.disconnect();
        }
    }

    /**
     * Waits on the latch with no timeout of its own, so only the connection timeouts bound the
     * wait. A failure inside the thread becomes a null result, which is rethrown here as a plain
     * Exception and maps to error_unknown.
     */
    public String httpRequest(URL url) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        HttpThread thread = new HttpThread(url, latch);
        thread.start();
        latch.await();
        String result = thread.getResult();
        if (result == null) {
            throw new Exception();
        }
        return result;
    }

    /**
     * Posts logText as a form field; any failure is printed and swallowed, so the caller never
     * learns of it.
     */
    public void postLog(String url, String logText) {
        HttpURLConnection conn = null;
        try {
            // The text is form-encoded in the same charset as the body bytes.
            String params = "logText=" + URLEncoder.encode(logText, "Shift_JIS");
            byte[] postDataBytes = params.getBytes("Shift_JIS");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoOutput(true);
            // The fixed length is the byte count of the encoded body.
            conn.setFixedLengthStreamingMode(postDataBytes.length);
            OutputStream os = conn.getOutputStream();
            os.write(postDataBytes);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins key=value pairs with & in sorted key order, encoding keys and values alike; an empty
     * map gives "", and getContent still appends a bare ?.
     */
    private String canonicalize(SortedMap<String, String> sortedParamMap) {
        if (sortedParamMap.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = sortedParamMap.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            sb.append(percentEncodeRfc3986(entry.getKey()))
            .append("=")
            .append(percentEncodeRfc3986(entry.getValue()));
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * URLEncoder produces form encoding, and the replacements turn it into RFC 3986 style: the +
     * for a space becomes %20, * becomes %2A, and %7E goes back to ~. For example, "a b*~" becomes
     * a%20b%2A~.
     */
    private String percentEncodeRfc3986(String s) {
        try {
            s = URLEncoder.encode(s, UTF8_CHARSET);
            s = s.replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    /**
     * Runs one request off the calling thread. mResult is written before the latch counts down,
     * and the latch makes that write visible to the thread that awaited it.
     */
    private class HttpThread extends Thread {

        private String mResult;

        private URL mUrl;

        private CountDownLatch mLatch;

        public HttpThread(URL url, CountDownLatch latch){
            this.mUrl = url;
            this.mLatch = latch;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) this.mUrl.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                PrintStream ps = new PrintStream(os);
                ps.close();

                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, UTF8_CHARSET);
                BufferedReader reader = new BufferedReader(isr);
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\r\n");
                }
                reader.close();
                this.mResult = buffer.toString();
            } catch (Exception e) {
                // Null is the only failure signal httpRequest sees; the exception itself is not
                // kept.
                this.mResult = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Counted down after the finally block, so the waiter wakes only once the connection
            // is closed and the result is set.
            mLatch.countDown();
        }
        public String getResult(){
            return this.mResult;
        }
    }
}
