package app.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.AppUtils;
import app.log2.EventReporter;

/**
 * The app's event log: each event (category, action, label, value or parameters) is written as a
 * record, with the user properties set so far, and handed to the event reporter for upload.
 */
public class Analytics {

    private static final Map<String, String> properties = new ConcurrentHashMap<>();

    public static void setProperty(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    public static void track(String category, String action) {
        track(category, action, null, null);
    }

    public static void track(String category, String action, Map<String, String> params) {
        track(category, action, null, params);
    }

    public static void track(String category, String action, String label, Object value) {
        JSONObject event = buildEvent(category, action, label, value);
        if (event == null) {
            return;
        }
        AppUtils.logDebug("analytics " + event);
        EventReporter.sendPayload(event);
    }

    public static void logEvent(String category, String action) {
        track(category, action);
    }

    public static void logEvent(String category, String action, String label, Object value) {
        track(category, action, label, value);
    }

    public static void trackEvent(String category, String action, Map<String, String> params) {
        track(category, action, params);
    }

    public static void trackEvent(String category, String action, String label, Object value) {
        track(category, action, label, value);
    }

    public static void trackEventWithParams(String category, String action, Map<String, String> params) {
        track(category, action, params);
    }

    public static void trackWithExtras(String category, String action, String label, Object value) {
        track(category, action, label, value);
    }

    public static void trackDetailed(String category, String action, String label, Object value) {
        track(category, action, label, value);
    }

    public static void trackFull(String category, String action, String label, Object value) {
        track(category, action, label, value);
    }

    public static void trackAction(String category, String action) {
        track(category, action);
    }

    public static void record(String category, String action) {
        track(category, action);
    }

    public static void trackMap2(String category, String action, Map<String, String> params) {
        track(category, action, params);
    }

    public static void report(String category, String action, String label, Object value) {
        track(category, action, label, value);
    }

    public static void trackEvent(String category, String action) {
        track(category, action);
    }

    public static void logEventWithParams(String category, String action, Map<String, String> params) {
        track(category, action, params);
    }

    public static void reportEvent(String category, String action, Map<String, String> params) {
        track(category, action, params);
    }

    public static void reportPage(String category, String action, String label, Object value) {
        track(category, action, label, value);
    }

    public static void report(JSONObject data) {
        if (data != null) {
            EventReporter.sendPayload(data);
        }
    }

    static JSONObject buildEvent(String category, String action, String label, Object value) {
        if (category == null && action == null) {
            return null;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("category", category);
            event.put("action", action);
            if (label != null) {
                event.put("label", label);
            }
            if (value instanceof Map) {
                event.put("params", new JSONObject((Map<?, ?>) value));
            } else if (value != null) {
                event.put("value", value);
            }
            if (!properties.isEmpty()) {
                event.put("properties", new JSONObject(properties));
            }
            event.put("time", System.currentTimeMillis());
            return event;
        } catch (JSONException e) {
            AppUtils.logDebug("analytics " + e);
            return null;
        }
    }
}
