package store;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import api.session.Session;
import app.api.ApiClient;
import app.config4.AppSettings;
import app.config4.Dimensions;
import app.config4.IntRange;
import app.config4.NumberSettings;
import app.config4.TitleSettings;
import app.config4.LabelSettings;
import app.log.AppUtils;
import app.log.PrefsStore;
import app.model.config.AppConfig;
import app.prefs.PrefItem;

/**
 * The user's config as the server's session call returns it, kept in preferences between runs.
 * Its state follows Session.Flags (0 none, 1 loading, 2 ready, 3 failed); listeners hear
 * (state, previous) on each change.
 */
public class ConfigStore {

    public interface Observer {
        void onResult(int state);
    }

    /** The key of the user's id among the values */
    public static final String ID_KEY = "userId";
    /** The key of the user's icon URL among the values */
    public static final String ICON_URL = "iconUrl";
    /** The key of the user's item key among the values */
    public static final String ITEM_KEY = "itemKey";

    private static final String CACHE_KEY = "config_store";
    private static ConfigStore instance;

    private final Set<Session.StateListener> listeners = new HashSet<>();
    private final Set<Observer> observers = new HashSet<>();
    private AppSettings settings = new AppSettings();
    private JSONObject values = new JSONObject();
    private int state = 0;

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    private ConfigStore() {
        String cached = PrefsStore.getInstance().getString(CACHE_KEY);
        if (cached != null && !cached.isEmpty()) {
            try {
                apply(new JSONObject(cached));
            } catch (JSONException e) {
                AppUtils.logDebug("config store cache " + e);
            }
        }
    }

    public void addListener(Session.StateListener listener) {
        if (listener == null) {
            return;
        }
        int current;
        synchronized (this) {
            if (!listeners.add(listener)) {
                return;
            }
            current = state;
        }
        listener.onStateChange(current, current);
    }

    public synchronized void removeListener(Session.StateListener listener) {
        listeners.remove(listener);
    }

    public void loadConfig() {
        synchronized (this) {
            if (state != 0) {
                return;
            }
        }
        fetch();
    }

    public void refresh() {
        synchronized (this) {
            if (state == 1) {
                return;
            }
        }
        fetch();
    }

    /** Asks the server again, even while an answer is awaited */
    public void reset() {
        fetch();
    }

    /** Asks the server again; the observer hears once how it ended (2 ready, 3 failed) */
    public void observe(Observer observer) {
        if (observer == null) {
            return;
        }
        synchronized (this) {
            observers.add(observer);
        }
        refresh();
    }

    public synchronized boolean isReady() {
        return state == 2;
    }

    public synchronized boolean isEnabled() {
        return settings.isEnabled();
    }

    public synchronized AppSettings getSettings() {
        return settings;
    }

    public synchronized LabelSettings getLabelSettings() {
        return settings.getLabels();
    }

    public synchronized AppConfig getConfig() {
        return settings.getConfig();
    }

    public synchronized List<TitleSettings> getTitleSettingsList() {
        return settings.getTitles();
    }

    public synchronized IntRange getTaskRange() {
        return settings.getTaskRange();
    }

    public synchronized NumberSettings getInviteSettings() {
        return settings.getInvite();
    }

    public synchronized Dimensions getDimensions() {
        return settings.getBalance();
    }

    /** The config's values as the server sent them */
    public synchronized Map<String, Object> getValues() {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = values.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, values.opt(key));
        }
        return map;
    }

    public synchronized String getString(String key) {
        return values.optString(key, null);
    }

    public void save(PrefItem item) {
        String json;
        synchronized (this) {
            settings.setImage(item);
            try {
                values.put("image", item.toJsonObject());
            } catch (JSONException e) {
                AppUtils.logDebug("config store image " + e);
            }
            json = values.toString();
        }
        PrefsStore.getInstance().putString(CACHE_KEY, json);
    }

    private synchronized void apply(JSONObject data) {
        AppSettings loaded = new AppSettings();
        loaded.fromJsonObject(data);
        settings = loaded;
        values = data;
    }

    private void fetch() {
        setState(1);
        ApiClient.getInstance().fetchSession(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String message) {
                if (!(data instanceof JSONObject)) {
                    setState(3);
                    return;
                }
                apply((JSONObject) data);
                PrefsStore.getInstance().putString(CACHE_KEY, data.toString());
                setState(2);
            }

            @Override
            public void onFailure(String message) {
                AppUtils.logDebug("config store " + message);
                setState(3);
            }
        });
    }

    private void setState(int newState) {
        int previous;
        Set<Session.StateListener> toNotify;
        Set<Observer> done = null;
        synchronized (this) {
            previous = state;
            state = newState;
            toNotify = new HashSet<>(listeners);
            if (newState == 2 || newState == 3) {
                done = new HashSet<>(observers);
                observers.clear();
            }
        }
        if (previous != newState) {
            for (Session.StateListener listener : toNotify) {
                listener.onStateChange(newState, previous);
            }
        }
        if (done != null) {
            for (Observer observer : done) {
                observer.onResult(newState);
            }
        }
    }
}
