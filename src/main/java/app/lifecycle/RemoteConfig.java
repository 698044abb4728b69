package app.lifecycle;

import app.log.PrefsStore;

/**
 * Whether a web page asked for this app's own update (the page's download named this app's
 * package), kept in the app's preferences.
 */
public class RemoteConfig {

    static final String KEY_ENABLED = "self_update_requested";

    private static RemoteConfig instance;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        PrefsStore.getInstance().putString(KEY_ENABLED, String.valueOf(enabled));
    }
}
