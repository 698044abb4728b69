package app.device4;

import java.util.HashMap;
import java.util.Map;

import app.log2.EventReporter;
import app.logging.JsonBuilder;

/**
 * Sends the attribution result of a session on as an event, with the user id that a push command set.
 */
public final class Reporter {

    public static class EventData {
        public int code;
        public String appVersion;
        public String name;
        public String deviceId;
        public String osVersion;
        public String model;
        public String locale;
        public String packageName;
        public String sessionId;
    }

    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void updateData(EventData data) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("code", data.code);
        fields.put("appVersion", data.appVersion);
        fields.put("name", data.name);
        fields.put("deviceId", data.deviceId);
        fields.put("osVersion", data.osVersion);
        fields.put("model", data.model);
        fields.put("locale", data.locale);
        fields.put("packageName", data.packageName);
        fields.put("sessionId", data.sessionId);
        fields.put("userId", userId);
        EventReporter.sendPayload(JsonBuilder.buildPayload("attribution", fields));
    }
}
