package app.config7;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.config3.AppConfig;
import app.log.AppUtils;
import app.log.PrefsStore;
import app.model.json.JsonModel;
import app.strings.Strings;

/**
 * Manages app configuration settings with thread-safe access and change notification.
 * 
 * This class provides a centralized way to manage app settings, with support for:
 * - Thread-safe reading and writing of configuration data
 * - Version tracking and change notifications
 * - JSON serialization for persistence
 * - Observer pattern for change notifications
 */
public class SettingsManager {
    
    /**
     * Key used to store configuration in preferences.
     */
    private static String configKey = Strings.decode("", "");
    
    /**
     * Singleton instance of the SettingsManager.
     */
    private static SettingsManager instance;
    private ConfigData configData;
    /**
     * Current version of the configuration.
     * Raised when configuration changes are made.
     */
    private int version = 0;
        private int loadedVersion;
    /**
     * Lock for thread-safe access to configuration data.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    
    /**
     * Set of listeners to notify when configuration changes.
     */
    private Set<ChangeListener> listeners = new HashSet<>();
    
    /**
     * Creates the manager and loads the stored configuration.
     */
    public SettingsManager() {
        loadConfig();
    }
    
    /**
     * Gets the singleton instance of SettingsManager.
     * Uses double-checked locking for thread safety.
     * 
     * @return The singleton instance
     */
    public static SettingsManager getInstance() {
        if (instance != null) {
            return instance;
        }
        
        synchronized (SettingsManager.class) {
            if (instance == null) {
                instance = new SettingsManager();
            }
        }
        return instance;
    }
    
    /**
     * Updates the configuration version and notifies listeners.
     * Only increases the version number, never decreases it.
     * 
     * @param newVersion The new version number to set
     */
    private void updateVersion(int newVersion) {
        lock.writeLock().lock();
        try {
            // Only update if the new version is higher
            if (version >= newVersion) {
                return;
            }
            version = newVersion;
            logMessage(Strings.decode("", "") + newVersion);
        } finally {
            lock.writeLock().unlock();
        }
        
        // Notify listeners outside of lock
        notifyListeners(newVersion);
    }

    
    /**
     * Notifies all registered listeners of a configuration change.
     * Creates a copy of the listeners set to avoid concurrent modification issues.
     * 
     * @param newVersion The new version number to pass to listeners
     */
    private void notifyListeners(int newVersion) {
        // Get a copy of the listeners to avoid concurrent modification
        lock.readLock().lock();
        Set<ChangeListener> listenersCopy = new HashSet<>(listeners);
        JsonModel settings = configData;
        lock.readLock().unlock();
        
        // Notify outside of lock to prevent deadlocks
        AppUtils.runInBackground(() -> dispatchChange(listenersCopy, newVersion, settings));
    }

    private void loadConfig() {
        lock.writeLock().lock();
        try {
            String json = PrefsStore.getInstance().getString(configKey);
            if (this.configData == null) {
                this.configData = new ConfigData();
            }
            this.configData.fromJson(json);
            this.configData.setDebugKey(AppConfig.debugEnabled);
            saveConfig();
        } finally {
            lock.writeLock().unlock();
        }
        updateVersion(1);
    }


    private void parseConfig() {
        configData.setPrimaryKey(Strings.decode("", ""));
        configData.setSecondaryKey(Strings.decode("", ""));
        configData.setTertiaryKey(Strings.decode("", ""));
        configData.setQuaternaryKey(Strings.decode("", ""));

        String json = this.jsonText;
        if (loadedVersion == 0 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.optJSONObject(Strings.decode("", ""));
                if (jsonObject == null) {
                    return;
                }
                AppUtils.logDebug(Strings.decode("", "") + jsonObject.toString());

                String ccType = java.util.Locale.getDefault().getCountry();
                if (json.contains(Strings.decode("", ""))) {
                    JSONObject config = jsonObject.getJSONObject(Strings.decode("", ""));
                    if (config != null) {
                        this.configData.fromJsonObject(config);
                    }
                }
                if (json.contains(ccType)) {
                    JSONObject config = jsonObject.getJSONObject(ccType);
                    if (config != null) {
                        this.configData.fromJsonObject(config);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        logMessage(Strings.decode("", "") + json);
    }

    private void dispatchChange(Set<ChangeListener> listeners, int newVersion, JsonModel configResult) {

        for (ChangeListener listener : listeners) {
            String name = AppUtils.describeObject(listener);
            logMessage(Strings.decode("", "") + newVersion + Strings.decode("", "") + name);
            listener.onChanged(newVersion, configResult);
        }
    }
    
    /**
     * Gets the current configuration version.
     * Thread-safe read operation.
     * 
     * @return The current version number
     */
        public int getVersion() {
            lock.readLock().lock();
            try {
                return version;
            } finally {
                lock.readLock().unlock();
            }
        }

    
    /**
     * Adds a change listener to be notified of configuration changes.
     * Thread-safe write operation.
     * 
     * @param listener The listener to add
     */
        public void addListener(ChangeListener listener) {
            if (listener == null) {
                return;
            }
            
            int currentVersion;
            JsonModel config;
            lock.writeLock().lock();
            try {
                if (listeners.contains(listener)) {
                    return;
                }
                listeners.add(listener);
                currentVersion = version;
                config = configData;
            } finally {
                lock.writeLock().unlock();
            }

            AppUtils.runInBackground(() -> notifyOne(listener, currentVersion, config));
        }
    
    /**
     * Gets the current configuration data.
     * Thread-safe read operation.
     * 
     * @return The current configuration data
     */
        public JsonModel getConfigData() {
            lock.readLock().lock();
            try {
                return configData;
            } finally {
                lock.readLock().unlock();
            }
        }


    /**
     * Callback interface for configuration change notifications.
     */
    public interface ChangeListener {
        /**
         * Called when the configuration has changed.
         *
         * @param version The new version number
         * @param configData The current configuration
         */
        void onChanged(int version, JsonModel configData);
    }

    private String jsonText;

    protected void setJsonText(String text) {
        int newVersion;
        lock.writeLock().lock();
        try {
            this.jsonText = text;
            parseConfig();
            saveConfig();
            newVersion = version + 1;
        } finally {
            lock.writeLock().unlock();
        }
        updateVersion(newVersion);
    }

    private void logMessage(String msg) {
        String input = Strings.decode("", "") + msg;
        AppUtils.logDebug(input);
    }

    private static void notifyOne(ChangeListener listener, int newVersion, JsonModel models) {
        listener.onChanged(newVersion, models);
    }

    private void saveConfig() {
        PrefsStore.getInstance().putString(configKey, configData.toJsonString());
    }
}
