package app.cache3;

import android.app.Application;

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

    // Whether the app's config has been read from its manifest
    public static boolean isInitialized() {
        return app.state.AppState.getInstance().isInitialized();
    }

    public static class Config {

        // Device settings (the Android ID) are read once the user's consent is stored
        public boolean isSettingsEnabled() {
            return SettingsStore.getInstance().isValueValid();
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
