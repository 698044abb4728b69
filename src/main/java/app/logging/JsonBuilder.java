package app.logging;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.log2.EventReporter;
import app.request2.Item;
import app.codec.StringDecoder;

/**
 * Builder class to create a JSON object from the provided parameters.
 */
public class JsonBuilder {

    public static JSONObject ofSingleValue(String ua, String url) {
        HashMap<String, Object> internalMap = new HashMap<>();
        internalMap.put(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                url);
        JSONObject rejectMsgObj = buildPayload(ua, internalMap);
        return rejectMsgObj;
    }

    /**
     * Builds a JSON object of the given type; non-null properties are nested in it.
     *
     * @param item passed on to the error report when building fails.
     * @return JSON object, or null on failure
     */
    public static JSONObject build(Item item, String type, Map<String, Object> properties) {
        try {

            JSONObject payloadJSONObject = new JSONObject();
            payloadJSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            payloadJSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

            if (properties != null && !properties.isEmpty()) {
                JSONObject attributesJSONObject = new JSONObject();
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        attributesJSONObject.put(entry.getKey(), entry.getValue());
                    }
                }
                if (attributesJSONObject.length() > 0)
                    payloadJSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), attributesJSONObject);
            }

            return payloadJSONObject;

        } catch (JSONException ex) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + type + StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.getMessage());
            EventReporter.reportDetails(item, ex.getMessage(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return null;
        }
    }


    public static String toJsonString(Map<String, Object> data) {

        if (data == null || data.isEmpty()) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString();
        } catch (JSONException ignored) {
        }

        return null;
    }

    /**
     * Builds a JSON object of the given type without an item.
     *
     * @param properties values nested in the payload.
     * @return JSON object, or null on failure
     */
    public static JSONObject buildPayload(String type, Map<String, Object> properties) {
        return build(null, type, properties);
    }
}
