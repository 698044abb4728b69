/*
 * Static helpers that read a query parameter from a URL on one fixed host and read fields from a
 * JSON object, falling back to an empty string or zero when the object is null.
 */
package app.jsbridge;

import android.net.Uri;

import org.json.JSONObject;

import app.codec.StringDecoder;

public class BridgeUtils {
    private static final String hostName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String extractQueryParam(String url) {
        Uri uri = Uri.parse(url);
        String result = null;
        // Yields null unless the parsed host equals hostName exactly; a URL with no host never
        // matches.
        if (uri != null && hostName.equals(uri.getHost())) {
            result = uri.getQueryParameter(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }

    public static String getStringOrEmpty(JSONObject object) {
        return object != null ? object.optString(StringDecoder.decode(new byte[]{}, new byte[]{})) : "";
    }

    public static int getIntOrZero(JSONObject object, String name) {
        return object != null ? object.optInt(name) : 0;
    }
}
