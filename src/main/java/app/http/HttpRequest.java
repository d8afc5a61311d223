/*
 * Sends an HTTPS GET and returns the status code and body text. The constructor fixes the URL and
 * query parameters, and addHeader collects headers. execute() appends the encoded query to the
 * URL, opens the connection with 10-second connect and read timeouts, applies the headers, and
 * reads the success or error stream as UTF-8 into an HttpResponse. The stream and connection are
 * released in a finally block whether or not an exception escapes.
 */
package app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.util.LogUtils;

public class HttpRequest {
    private static final String METHOD_GET = "GET";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIMEOUT_MS = 10 * 1000;

    private final String url;
    private final Map<String, String> params;
    /**
     * Keyed by header name, so adding the same name twice keeps only the last value.
     */
    private final Map<String, String> headers;

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                // Only values are URL-encoded and keys are appended as given; a null value yields
                // "key=", and a space in a value becomes "+".
                sb.append(entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
                first = false;
            } else {
                sb.append("&").append(entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
            }
        }
        return sb.toString();
    }

    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            if (url.endsWith("&")) {
                url = url + query;
            } else {
                url = url + "&" + query;
            }
        } else {
            url = url + "?" + query;
        }
        return url;
    }

    private String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        char[] buffer = new char[BUFFER_SIZE];
        StringBuilder out = new StringBuilder();
        int read;
        while ((read = reader.read(buffer)) != -1) {
            out.append(buffer, 0, read);
        }
        return out.toString();
    }

    public HttpResponse execute() throws IOException {
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        try {
            String getUrl = appendQuery(url, params);
            LogUtils.logInfo(HttpRequest.class.getSimpleName(), "GET Request URL: " + getUrl);
            // The cast needs an https URL; another scheme's connection is not an
            // HttpsURLConnection and raises ClassCastException.
            connection = (HttpsURLConnection) new URL(getUrl).openConnection();
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setRequestMethod(METHOD_GET);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, which may be null, and in
            // that case the body stays null.
            inputStream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String responseBody = null;
            if (inputStream != null) {
                responseBody = readStream(inputStream);
            }
            return new HttpResponse(responseCode, responseBody);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest addHeaderEntry(Map.Entry<String, String> entry) {
        return addHeader(entry.getKey(), entry.getValue());
    }
}
