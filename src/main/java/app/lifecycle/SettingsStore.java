package app.lifecycle;

import app.api.Analytics;
import app.config3.AppConfig;
import app.strings.Strings;
import app.log.PrefsStore;

/**
 * Keeps a string setting and persists it in preferences
 */
public class SettingsStore {

    private static SettingsStore instance;
    private static String primaryKey = Strings.lookup("", "");
    private static String defaultValue = Strings.lookup("", "");
    private static String alternateValue = Strings.lookup("", "");
    private static String storageKey = Strings.lookup("", "");
    private String value;

    public SettingsStore() {
        value = PrefsStore.getInstance().getString(primaryKey);
        if (value == null) {
            value = defaultValue;
            saveValue();
        }
    }

    /**
     * Returns the singleton instance
     *
     * @return singleton object instance
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the value to the alternate value and saves it
     */
    public void resetToDefault() {
        value = alternateValue;
        saveValue();
        Analytics.trackAction(Strings.lookup("", ""), Strings.lookup("", ""));
    }

    /**
     * Sets the value to the stored alternative and saves it
     */
    public void resetToAlternate() {
        value = storageKey;
        saveValue();
        Analytics.trackAction(Strings.lookup("", ""), Strings.lookup("", ""));
    }

    /**
     * Validates value
     *
     * @return whether the current value is valid
     */
    public boolean isValueValid() {
        return !AppConfig.isDefault() || alternateValue.equals(value);
    }

    /**
     * Saves current value to preferences
     */
    public void saveValue() {
        PrefsStore.getInstance().putString(primaryKey, value);
    }

}
