package app.config;

import java.util.HashMap;
import java.util.Map;

import app.plugin.BasePlugin;

/**
 * The plugin that keeps the user's data for the other plugins and the host's login callback.
 */
public class ModuleRegistry extends BasePlugin {
    private final Map<String, String> userData = new HashMap<>();
    private LoginCallback loginCallback;

    public synchronized void setUserData(String key, String value) {
        userData.put(key, value);
    }

    public synchronized void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }
}
