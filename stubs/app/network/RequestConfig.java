/*
 * Stand-in for the Fyber SDK's request settings (com.fyber:fyber-sdk is not served by any registry; the app's
 * sources hold its requester base as app.request.AdRequester): parameters, async flag.
 */
package app.network;

import java.util.Map;

public class RequestConfig {
    public Map<String, String> params;
    public boolean async;

    public RequestConfig(String baseUrl, RequestQueue queue) {
    }
}
