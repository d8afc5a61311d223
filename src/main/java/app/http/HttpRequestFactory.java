/*
 * Creates HttpRequest objects, with or without query parameters.
 */
package app.http;

import java.util.Collections;
import java.util.Map;

public class HttpRequestFactory {
    public HttpRequest newRequest(String url) {
        // An empty map gives an empty query, so the URL is sent unchanged.
        return newRequestWithParams(url, Collections.<String, String>emptyMap());
    }

    public HttpRequest newRequestWithParams(String url, Map<String, String> params) {
        return new HttpRequest(url, params);
    }
}
