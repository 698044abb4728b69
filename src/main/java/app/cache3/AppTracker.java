package app.cache3;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import app.config3.AppConfig;
import app.lifecycle.ActivityTracker;
import app.lifecycle.SettingsStore;
import app.log.AppUtils;

/**
 * The application and the settings the device and SDK code reads.
 */
public class AppTracker {

    private static final Config config = new Config();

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

    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getResumedActivity();
    }

    public static class Config {

        // Device settings (the Android ID) are read once the user's consent is stored
        public boolean isSettingsEnabled() {
            return SettingsStore.getInstance().isValueValid();
        }

        public boolean isLoggingEnabled() {
            return AppConfig.enabled;
        }

        public boolean isDebugEnabled() {
            return AppConfig.debugEnabled;
        }
    }
}
