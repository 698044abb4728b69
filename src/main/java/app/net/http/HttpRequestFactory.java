/*
 * Builds a new HttpRequest from a URL and parameter map on each call.
 */
package app.net.http;

import java.util.Map;

public class HttpRequestFactory {
    public HttpRequest create(final String uri, final Map<String, String> params) {
        return new HttpRequest(uri, params);
    }
}
