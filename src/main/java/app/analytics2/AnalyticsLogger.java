package app.analytics2;

import java.util.HashMap;
import java.util.Map;

import app.api.Analytics;

/**
 * Logs the analytics events that plugins hand in as parameter maps.
 */
public class AnalyticsLogger {
    private static AnalyticsLogger instance;

    public static synchronized AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    public void logEvent(Map<String, Object> params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Analytics.logEventWithParams("plugin", "event", values);
    }
}
