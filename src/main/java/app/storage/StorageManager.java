package app.storage;

import app.log.PrefsStore;

/**
 * Keeps the value a web page asks the app to save, in the app's preferences.
 */
public class StorageManager {

    private static final String KEY_SAVED_VALUE = "web_saved_value";

    private static StorageManager instance;

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public void saveValue(String value) {
        PrefsStore.getInstance().putString(KEY_SAVED_VALUE, value);
    }
}
