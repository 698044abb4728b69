/*
 * Turns a JSON array of keyed entries into four settings objects, a list of SettingsModel items
 * and a map of ExtraSettings, and tracks a PENDING or DONE status. One read-write lock guards all
 * of this state. parseJson takes the write lock, sends each entry to its target by key and then
 * marks DONE, passing a snapshot of the listeners the new status on a background thread. After
 * unlocking, it hands a copy of the int settings to the tracker. Getters return copies taken under
 * the read lock, and new listeners are told the current status on the caller's thread.
 */
package app.config7;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config3.AppConfig;
import app.log.AppUtils;
import app.strings.Strings;
import app.tracking.Tracker;
import ui.settings.ExtraSettings;
import ui.settings.FlagSettings;
import ui.settings.IntSettings;
import ui.settings.ListSettings;
import ui.settings.SettingsModel;
import ui.settings.StringSettings;

/**
 * Handles remote configuration by parsing JSON data.
 * This class is responsible for processing the JSON response
 * and converting it into different settings models.
 */
public class RemoteConfig {
    /**
     * Current status of the remote configuration.
     * Can be one of the status codes defined in StatusNames.
     */
    private int status = StatusNames.PENDING;
    /**
     * parseJson fills these objects in place through fromJsonObject rather than replacing them
     * with new instances.
     */
    private IntSettings intSettings = new IntSettings();
    private FlagSettings flagSettings = new FlagSettings();
    private ListSettings listSettings = new ListSettings();
    private StringSettings stringSettings = new StringSettings();

    /**
     * Replaced as a whole when an entry with ITEMS_KEY and an array payload arrives.
     */
    private final List<SettingsModel> items = new ArrayList<>();
    /**
     * Keyed by each ExtraSettings' getKey(), so two extras with the same key leave only the later
     * one.
     */
    private final Map<Integer, ExtraSettings> extras = new HashMap<>();
    /**
     * A HashSet, so a listener registered twice is kept and notified once, by its equals and
     * hashCode.
     */
    private final Set<StatusListener> statusListeners = new HashSet<>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private Tracker tracker;
    private Callback callback;

    public RemoteConfig(Callback callback, Tracker tracker) {
        this.tracker = tracker;
        this.callback = callback;
    }

    /**
     * Notification iterates this snapshot without holding the lock, so listeners added during
     * dispatch do not affect a run already started.
     */
    private Set<StatusListener> copyListeners() {
        lock.readLock().lock();
        try {
            return new HashSet<>(statusListeners);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The status and listener set are captured on the calling thread, so the background task
     * reports the status as it was at this call even if it changes before the task runs.
     */
    private void notifyListenersAsync() {
        int status = getStatus();
        final Set<StatusListener> listeners = copyListeners();
        AppUtils.runInBackground(() -> notifyAllStatus(listeners, status));
    }

    /**
     * parseJson calls this while holding the write lock; ReentrantReadWriteLock lets that holder
     * take the write lock again and also take the read lock in getStatus and copyListeners, so
     * this does not block.
     */
    private void setStatusAndNotify(int newStatus) {
        logMessage(Strings.decode("", "") + StatusNames.statusName(newStatus));
        lock.writeLock().lock();
        try {
            status = newStatus;
        } finally {
            lock.writeLock().unlock();
        }
        notifyListenersAsync();
    }

    /**
     * Runs on the background thread started by notifyListenersAsync; listeners are called one
     * after another in set order.
     */
    private static void notifyAllStatus(Set<StatusListener> listeners, int status) {
        for (StatusListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    private int getStatus() {
        lock.readLock().lock();
        try {
            return status;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The HashMap copy is shallow, so callers get their own map but the same ExtraSettings
     * instances.
     */
    public Map<Integer, ExtraSettings> getItemMap() {
        lock.readLock().lock();
        try {
            return new HashMap<>(extras);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Creates a deep copy of the first config.
     * Thread-safe copy operation.
     * 
     * @return A copy of the first config, or null if not available
     */
    public ListSettings copyFirstConfig() {
        lock.readLock().lock();
        try {
            if (this.listSettings == null) {
                return null;
            }
            
            // Create a deep copy using JSON conversion
            ListSettings copy = new ListSettings();
            // The copy is built by serializing the live object to a JSONObject and loading that
            // into a fresh instance, so it does not share the settings object with this class.
            copy.fromJsonObject(this.listSettings.toJsonObject());
            return copy;
        } finally {
            lock.readLock().unlock();
        }
    }

    public interface StatusListener {
        void onStatusChanged(int status);
    }
    
    /**
     * A duplicate listener returns early and gets no callback; a new one is told the current
     * status at once, for example PENDING if parseJson has not run yet.
     */
    public void addStatusListener(StatusListener listener) {
        if (listener == null) return;
        
        int currentStatus;
        lock.writeLock().lock();
        try {
            if (statusListeners.contains(listener)) return;
            statusListeners.add(listener);

            currentStatus = status; // Read under lock
        } finally {
            lock.writeLock().unlock();
        }
        // Called after the write lock is released, so the listener's code does not run while this
        // class holds its lock.
        listener.onStatusChanged(currentStatus);
    }

    /**
     * Creates a deep copy of the second config.
     * Thread-safe copy operation.
     *
     * @return A copy of the second config, or null if not available
     */
    public FlagSettings copySecondConfig() {
        lock.readLock().lock();
        try {
            if (this.flagSettings == null) {
                return null;
            }
            // Create a deep copy using JSON conversion
            FlagSettings copy = new FlagSettings();
            copy.fromJsonObject(this.flagSettings.toJsonObject());
            return copy;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Creates a deep copy of the int settings.
     * Thread-safe copy operation.
     *
     * @return A copy of the int settings, or null if not available
     */
    public IntSettings copyItemConfig() {
        // parseJson passes this copy to the tracker after releasing its write lock, so this read
        // lock can be taken then.
        lock.readLock().lock();
        try {
            if (this.intSettings == null) {
                return null;
            }
            // Create a deep copy using JSON conversion
            IntSettings copy = new IntSettings();
            copy.fromJsonObject(this.intSettings.toJsonObject());
            return copy;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Creates a deep copy of the third config.
     * Thread-safe copy operation.
     * 
     * @return A copy of the third config
     */
    public StringSettings copyThirdConfig() {
        lock.readLock().lock();
        try {
            StringSettings copy = new StringSettings();
            copy.fromJsonObject(this.stringSettings.toJsonObject());
            return copy;
        } finally {
            lock.readLock().unlock();
        }
    }

    private static final String FIRST_KEY = Strings.decode("", "");
    private static final String SECOND_KEY = Strings.decode("", "");
    private static final String THIRD_KEY = Strings.decode("", "");
    private static final String ITEMS_KEY = Strings.decode("", "");
    private static final String STRING_KEY = Strings.decode("", "");
    private static final String EXTRAS_KEY = Strings.decode("", "");

    /**
     * The raw text is stored, parsed and the status set under one write lock, so readers never see
     * a half-applied update.
     */
    protected void parseJson(String remoteJson) {
        AppUtils.logWithTimestamp(Strings.decode("", ""));

        lock.writeLock().lock();
        try {
            this.json = remoteJson;
            // Null or empty text marks DONE at once with nothing parsed.
            if (TextUtils.isEmpty(json)) {
                setStatusAndNotify(StatusNames.DONE);
                AppUtils.logWithTimestamp(Strings.decode("", ""));
                return;
            }

            try {
                // The top level must be an array; any other text throws JSONException, which is
                // caught below, leaving every setting untouched.
                JSONArray array = new JSONArray(json);
                AppUtils.logWithTimestamp(Strings.decode("", "") + json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // A non-object element makes getJSONObject throw, ending the loop at the catch
                    // below while keeping entries already applied.
                    if (null == object) {
                        continue;
                    }

                    // Each entry has a key plus an object payload and an array payload read with
                    // opt methods, which give an empty string or null when a field is missing.
                    String key = object.optString(Strings.decode("", ""));
                    JSONObject jsonObject = object.optJSONObject(Strings.decode("", ""));
                    JSONArray jsonArray = object.optJSONArray(Strings.decode("", ""));

                    // An entry is used only when both its key and payload shape match, so an entry
                    // with SECOND_KEY that carries only an array is ignored.
                    if (FIRST_KEY.equals(key) && jsonObject != null) {
                        this.intSettings.fromJsonObject(jsonObject);
                    } else if (SECOND_KEY.equals(key) && jsonObject != null) {
                        this.flagSettings.fromJsonObject(jsonObject);
                    } else if (THIRD_KEY.equals(key) && jsonObject != null) {
                        this.listSettings.fromJsonObject(jsonObject);
                        // Combined with OR, so this code can set AppConfig.enabled but never
                        // clears it.
                        AppConfig.enabled |= this.listSettings.containsValue(ListSettings.keySecond);
                    } else if (ITEMS_KEY.equals(key) && jsonArray != null) {
                        // Cleared first, so a later items entry in the same array replaces an
                        // earlier one. If an element throws midway, the list keeps the items added
                        // before it.
                        items.clear();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jObj = jsonArray.getJSONObject(j);
                            SettingsModel item = new SettingsModel();
                            item.fromJsonObject(jObj);
                            items.add(item);
                        }
                    } else if (STRING_KEY.equals(key) && jsonObject != null) {
                        this.stringSettings.fromJsonObject(jsonObject);
                    } else if (EXTRAS_KEY.equals(key) && jsonArray != null) {
                        extras.clear();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            jsonObject = jsonArray.getJSONObject(j);
                            ExtraSettings extra = new ExtraSettings();
                            extra.fromJsonObject(jsonObject);
                            extras.put(extra.getKey(), extra);
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                AppUtils.logWithTimestamp(Strings.decode("", "") + e1.getMessage());
            }
            setStatusAndNotify(StatusNames.DONE);
            AppUtils.logWithTimestamp(Strings.decode("", ""));
        } finally {
            lock.writeLock().unlock();
        }

        // The tracker field is read once into a local. The completion callback fires only when a
        // tracker is present.
        Tracker tk = tracker;
        if (tk != null) {
            tk.track(copyItemConfig());
            callback.onComplete(true);
        }
    }

    private String json;

    private void logMessage(String msg) {
        String input = Strings.decode("", "") + msg;
        AppUtils.logDebug(input);
    }


    /**
     * Defines the possible status values for the remote configuration.
     */
    public interface StatusNames {
        /** The configuration has not been processed yet. */
        int PENDING = 0;
        
        /** Processing of the configuration has finished. */
        int DONE = 1;

        /**
         * Gives the name logged by setStatusAndNotify; any code other than PENDING or DONE gets
         * the third name.
         */
        static String statusName(int status) {
            if (status == PENDING) {
                return Strings.decode("", "");
            } else if (status == DONE) {
                return Strings.decode("", "");
            } else {
                return Strings.decode("", "");
            }
        }
    }
}
