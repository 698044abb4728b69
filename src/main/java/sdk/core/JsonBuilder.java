/*
 * Builds JSON payloads for event reporting, and small JSON strings from maps. buildPayload and
 * buildEventPayload produce the same layout: an event name, a fixed decoded value and an optional
 * nested parameter object. The two differ only in the item they pass to EventReporter when
 * building the JSON fails. buildStatusJson and buildFlagJson pack two values into a map and turn
 * it into a string through toJsonString.
 */
package sdk.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.log2.EventReporter;
import app.logging.CallerInfo;
import app.request2.Item;
import app.util.MapUtils;

public class JsonBuilder {

    /**
     * Entries with a null key or null value are skipped. The nested object is attached only when
     * at least one entry remains, so {a=1, b=null} gives a nested object holding only a. On
     * JSONException the error is reported with the caller's file and method name, and null is
     * returned.
     */
    public static JSONObject buildPayload(String eventName, Map<String, Object> params) {
        try {
            JSONObject json = new JSONObject();

            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), eventName);
            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}));

            if (params != null && !params.isEmpty()) {
                JSONObject paramsJson = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        paramsJson.put(entry.getKey(), entry.getValue());
                    }
                }
                if (paramsJson.length() > 0) {
                    json.put(StringCodec.decode(new byte[]{}, new byte[]{}), paramsJson);
                }
            }
            return json;
        } catch (JSONException e) {
            EventReporter.reportDetails(null,e.getMessage(),
                    CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return null;
        }
    }


    /**
     * Returns null for an empty map and on JSONException, and skips entries whose key is empty. In
     * org.json, putting a null value removes the key, so entries with null values do not appear in
     * the output.
     */
    public static String toJsonString(Map<String, Object> map) {
        if (MapUtils.isEmpty(map)) return null;
        try {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) continue;
                object.put(entry.getKey(), entry.getValue());
            }
            return object.toString();
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Same result as buildPayload. The item is used only in the error report sent when
     * construction fails.
     */
    public static JSONObject buildEventPayload(Item item,String eventName, Map<String, Object> params) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), eventName);
            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}));
            if (params != null && !params.isEmpty()) {
                JSONObject p = new JSONObject();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (e != null && e.getKey() != null && e.getValue() != null) {
                        p.put(e.getKey(), e.getValue());
                    }
                }
                if (p.length() > 0) {
                    json.put(StringCodec.decode(new byte[]{}, new byte[]{}), p);
                }
            }
            return json;
        } catch (JSONException e) {
            EventReporter.reportDetails(item, e.getMessage(),
                    CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
        }
        return null;
    }

    /**
     * The anonymous map captures type and message. Because toJsonString drops null values, a null
     * message gives a string holding only the type entry.
     */
    public static String buildStatusJson(int type, String message) {
        return toJsonString(new HashMap<String, Object>() {{
            put(StringCodec.decode(new byte[]{}, new byte[]{}), type);
            put(StringCodec.decode(new byte[]{}, new byte[]{}), message);
        }});
    }

    /**
     * Same shape as buildStatusJson but with a boolean second value. For example, (2, true) gives
     * a JSON object string with two entries.
     */
    public static String buildFlagJson(int type, boolean value) {
        return toJsonString(new HashMap<String, Object>() {{
            put(StringCodec.decode(new byte[]{}, new byte[]{}), type);
            put(StringCodec.decode(new byte[]{}, new byte[]{}), value);
        }});
    }
}
