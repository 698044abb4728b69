package app.settings;

import app.log.PrefsStore;

/**
 * Keeps the time a web page set its flag at (WebBridge), in the app's preferences.
 */
public class SettingsStore {

    static final String KEY_TIMESTAMP = "settings_timestamp";

    public static void saveTimestamp(long timestamp) {
        PrefsStore.getInstance().putString(KEY_TIMESTAMP, String.valueOf(timestamp));
    }

    public static void reset() {
        PrefsStore.getInstance().putString(KEY_TIMESTAMP, null);
    }
}
