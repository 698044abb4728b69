package app.device4;

import app.cache5.SettingsStore;

/**
 * Device reports: the user id they are sent with.
 */
public class Reporter {
    public static final String USER_ID_KEY = "report_user_id";

    public static void setUserId(String userId) {
        SettingsStore.getInstance().store(USER_ID_KEY, userId);
    }
}
