/*
 * Performs a single HTTPS GET whose query string is built from a parameter map, with optional
 * extra headers, and wraps the status code and body text in an HttpResponse. Callers add headers
 * through the chaining addHeader before execute, which builds the URL, connects, reads the success
 * or error stream and closes stream and connection in finally.
 */
package app.net.http;

import crash.nativecore.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        // params must not be null, since encodeParams iterates it; an empty map leaves the URL
        // unchanged.
        this.params = params;
        this.headers = new HashMap<>();
    }

    private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            result.append(entry.getKey());
            result.append("=");
            // Only values are URL-encoded as UTF-8; keys go in as given, and a null value yields
            // key= with nothing after it. Example: a=1 and b='x y' give a=1&b=x+y, in the map's
            // iteration order.
            result.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
            if (iterator.hasNext())
                result.append("&");
        }
        return result.toString();
    }

    private String readStream(InputStream stream) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        // Reads in 8192-char chunks, decoding as UTF-8 whatever charset the server declares.
        char[] buffer = new char[8192];
        StringBuilder result = new StringBuilder();
        int read;
        while ((read = rd.read(buffer)) != -1) {
            result.append(buffer, 0, read);
        }
        return result.toString();
    }

    private String appendParams(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String paramsString = encodeParams(params);
        if (paramsString.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            // With a query already present, one ampersand joins the new params unless the URL
            // already ends in one: path?a=1 plus b=2 becomes path?a=1&b=2.
            return url + (url.endsWith("&") ? paramsString : "&" + paramsString);
        }
        return url + "?" + paramsString;
    }

    public HttpResponse execute() throws IOException {
        InputStream inputStream = null;
        HttpsURLConnection c = null;
        try {
            final String getUrl = appendParams(this.url, this.params);
            Logger.getInstance().verbose("GET Request URL: " + getUrl);

            URL u = new URL(getUrl);
            // The URL must be https; any other scheme yields a connection that is not an
            // HttpsURLConnection, and the cast throws ClassCastException.
            c = (HttpsURLConnection) u.openConnection();
            c.setReadTimeout(10000);
            c.setConnectTimeout(10000);
            c.setRequestMethod("GET");


            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                c.addRequestProperty(entry.getKey(), entry.getValue());
            }

            c.connect();
            int status = c.getResponseCode();
            // Status 400 and above reads the error stream, which can be null, leaving the body
            // null.
            inputStream = status >= 400 ? c.getErrorStream() : c.getInputStream();
            String responseBody = null;
            if (inputStream != null) {
                responseBody = readStream(inputStream);
            }
            return new HttpResponse(status, responseBody);

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (c != null) {
                c.disconnect();
            }
        }
    }

    public HttpRequest addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }
}
