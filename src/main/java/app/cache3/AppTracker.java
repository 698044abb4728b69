package app.cache3;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import app.config3.AppConfig;
import app.lifecycle.ActivityTracker;
import app.lifecycle.SettingsStore;
import app.settings.Settings2;
import app.log.AppUtils;

/**
 * The application and the settings the device and SDK code reads.
 */
public class AppTracker {

    private static final Config config = new Config();
    private static final AppTracker instance = new AppTracker();

    public static AppTracker getInstance() {
        return instance;
    }

    // The install channel, which attribution events carry beside their own values
    public String getExtraValue() {
        return AppConfig.channel;
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getResumedActivity();
    }

    public static Application getApplication() {
        return AppUtils.getApplication();
    }

    public static Config getConfig() {
        return config;
    }

    // why an SDK key can't be used here, or null when it can
    public static String verify(Application application, String key) {
        if (application == null) {
            return "no application";
        }
        return TextUtils.isEmpty(key) ? "no key" : null;
    }

    // Whether the app's config has been read from its manifest
    public static boolean isInitialized() {
        return app.state.AppState.getInstance().isInitialized();
    }

    public static class Config {

        // The SDK's debug tag; none is set, so the local web proxy runs
        public String getDebugTag() {
            return "";
        }

        // Device settings (the Android ID) are read once the user's consent is stored
        public boolean isSettingsEnabled() {
            return SettingsStore.getInstance().isValueValid();
        }

        // The app server's address, as the API client resolves it
        public String getBaseUrl() {
            return AppConfig.resolveSessionId();
        }

        public String getSessionId() {
            return Settings2.getInstance().getSession().getSessionId();
        }

        public boolean isLoggingEnabled() {
            return AppConfig.enabled;
        }

        public boolean isDebugEnabled() {
            return AppConfig.debugEnabled;
        }

        // The payload key (hex) from the manifest's meta-data
        public String getKey() {
            return app.config3.AppConfig.configKey;
        }

        // The app's version code
        public int getVersion() {
            return device.DeviceUtils2.getVersionCode(getApplication());
        }
    }
}
