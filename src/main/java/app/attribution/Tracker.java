/*
 * Defines the calls through which attribution data reaches EventManager, plus Session, the value
 * type holding one attribution result. A Session is parsed with fromJson, updated from newer data
 * with merge, classified by getStatus, and serialized either field by field with toString or, with
 * derived status and best id, by toJsonString, which trackSession sends onward. getStatus and
 * getBestId are recomputed from the current fields on each call, so a merge or setter changes them
 * at once.
 */
package app.attribution;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface Tracker {
    void trackEvent(Map<String, Object> params);
    void reportStatus(String reason);
    void trackSession(Session session, long lastEventTime);

    /**
     * Mutable holder of seven string fields; no field is validated when set.
     */
    class Session {
        private String campaign;
        private String sessionId;
        private String source;
        private String appVersion;
        private String platform;
        private String userId;
        private String deviceId;
        /**
         * Returns null for an empty string or malformed JSON. Missing keys become empty strings
         * through optString, so a parsed session holds no null fields from absent keys.
         */
        public static Session fromJson(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            try {
                Session session = new Session();
                JSONObject jsonObject = new JSONObject(jsonString);
                session.setSessionId(jsonObject.optString(Strings.decode(new byte[]{}, new byte[]{})));
                session.setDeviceId(jsonObject.optString(Strings.decode(new byte[]{73, -101, 64, -105, 69, -83, 75, -117, 86, -99, 65}, new byte[]{})));
                session.setUserId(jsonObject.optString(Strings.decode(new byte[]{}, new byte[]{})));
                session.setAppVersion(jsonObject.optString(Strings.decode(new byte[]{}, new byte[]{})));
                session.setPlatform(jsonObject.optString(Strings.decode(new byte[]{}, new byte[]{})));
                session.setSource(jsonObject.optString(Strings.decode(new byte[]{}, new byte[]{})));
                session.setCampaign(jsonObject.optString(Strings.decode(new byte[]{}, new byte[]{})));
                return session;
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Writes all seven fields; org.json removes a key whose value is null, so unset fields are
         * absent from the output. Returns null if JSONObject rejects an entry.
         */
        @Override
        public String toString() {
            try {
                JSONObject params = new JSONObject();
                params.put(Strings.decode(new byte[]{}, new byte[]{}), sessionId);
                params.put(Strings.decode(new byte[]{}, new byte[]{}), deviceId);
                params.put(Strings.decode(new byte[]{}, new byte[]{}), userId);
                params.put(Strings.decode(new byte[]{}, new byte[]{}), appVersion);
                params.put(Strings.decode(new byte[]{}, new byte[]{}), platform);
                params.put(Strings.decode(new byte[]{}, new byte[]{}), source);
                params.put(Strings.decode(new byte[]{}, new byte[]{}), campaign);
                return params.toString();
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Takes each non-empty field of other that differs from the current value, so empty values
         * in other never erase data here. Example: with userId a and campaign x, merging userId b
         * and campaign y gives b and y; merging only campaign y leaves x.
         */
        public void merge(Session other) {
            if (other == null) {
                return;
            }
            boolean hasChanged = false;
            if (!TextUtils.isEmpty(other.sessionId) && !other.sessionId.equals(sessionId)) {
                sessionId = other.sessionId;
                hasChanged = true;
            }
            if (!TextUtils.isEmpty(other.deviceId) && !other.deviceId.equals(deviceId)) {
                deviceId = other.deviceId;
                hasChanged = true;
            }
            if (!TextUtils.isEmpty(other.userId) && !other.userId.equals(userId)) {
                userId = other.userId;
                hasChanged = true;
            }
            if (!TextUtils.isEmpty(other.appVersion) && !other.appVersion.equals(appVersion)) {
                appVersion = other.appVersion;
                hasChanged = true;
            }
            if (!TextUtils.isEmpty(other.platform) && !other.platform.equals(platform)) {
                platform = other.platform;
                hasChanged = true;
            }
            if ((!TextUtils.isEmpty(other.source) && !other.source.equals(source))) {
                source = other.source;
                hasChanged = true;
            }
            // the campaign is only taken over when another field changed
            if (hasChanged && !TextUtils.isEmpty(other.campaign) && !other.campaign.equals(campaign)) {
                campaign = other.campaign;
            }
        }

        /**
         * Unlike toString, emits the derived status and best id and leaves out source and
         * campaign. On JSONException it prints the stack trace and returns null.
         */
        public String toJsonString() {
            try {
                JSONObject json = new JSONObject();
                json.put(Strings.decode(new byte[]{}, new byte[]{}), getSessionId());
                json.put(Strings.decode(new byte[]{}, new byte[]{}), getStatus());
                json.put(Strings.decode(new byte[]{}, new byte[]{}), getBestId());
                json.put(Strings.decode(new byte[]{}, new byte[]{}), getDeviceId());
                json.put(Strings.decode(new byte[]{}, new byte[]{}), getUserId());
                json.put(Strings.decode(new byte[]{}, new byte[]{}), getAppVersion());
                json.put(Strings.decode(new byte[]{}, new byte[]{}), getPlatform());
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Returns the first non-empty of deviceId, userId and appVersion; only when all three are
         * empty and the status is 5 does it return a fixed decoded value, else an empty string. A
         * non-empty id is returned here even when getStatus skips it for matching its comparison
         * value.
         */
        public String getBestId() {
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            } else if (!TextUtils.isEmpty(userId)) {
                return userId;
            } else if (!TextUtils.isEmpty(appVersion)) {
                return appVersion;
            } else if (getStatus() == 5) {
                return Strings.decode(new byte[]{}, new byte[]{});
            }
            return "";
        }

        /**
         * Returns 1 when deviceId, userId or appVersion is non-empty and differs, ignoring case,
         * from its comparison value; these run first, so 1 wins over 5. Only then is source
         * checked, where a case-insensitive match gives 5. Anything else gives 0, which
         * trackSession treats as nothing to report.
         */
        public int getStatus() {
            if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase(Strings.decode(new byte[]{}, new byte[]{}))) {
                return 1;
            }
            if (!TextUtils.isEmpty(userId) && !userId.equalsIgnoreCase(Strings.decode(new byte[]{}, new byte[]{}))) {
                return 1;
            }
            if (!TextUtils.isEmpty(appVersion) && !appVersion.equalsIgnoreCase(Strings.decode(new byte[]{}, new byte[]{}))) {
                return 1;
            }
            if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase(Strings.decode(new byte[]{}, new byte[]{}))) {
                return 5;
            }
            return 0;
        }

        /**
         * Setters return this so calls can be chained, and accept null.
         */
        public final Session setCampaign(String campaign) {
            this.campaign = campaign;
            return this;
        }

        public final Session setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public String getCampaign() {
            return campaign;
        }

        public String getSource() {
            return source;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public final Session setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public String getUserId() {
            return userId;
        }

        public final Session setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public final Session setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public final Session setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public final Session setSource(String source) {
            this.source = source;
            return this;
        }

        public String getPlatform() {
            return platform;
        }
    }
}
