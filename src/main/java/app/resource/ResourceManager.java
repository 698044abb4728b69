package app.resource;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.ApiClient;
import app.log.AppUtils;
import app.log.PrefsStore;
import app.settings.model.SelectionListener;
import app.settings.model.PreferenceItem;
import views.ViewIds;

/**
 * The task views (PreferenceItem by view id) the server describes, kept from its last answer;
 * listeners hear the load mode: 0 none, 1 loading, 2 loaded
 */
public class ResourceManager {
    private static final String CACHE_KEY = "resource_views";

    private final Map<String, PreferenceItem> entries = new LinkedHashMap<>();
    private final List<SelectionListener> listeners = new CopyOnWriteArrayList<>();

    public synchronized Set<String> getKeys() {
        return new LinkedHashSet<>(entries.keySet());
    }

    public synchronized Map<String, PreferenceItem> getEntries() {
        return new LinkedHashMap<>(entries);
    }

    public synchronized PreferenceItem getEntry(String key) {
        return entries.get(key);
    }

    public void addListener(SelectionListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /** Asks the server for the views; without an answer the cached ones stand */
    public void load() {
        setMode(1);
        ApiClient.getInstance().fetchInfo(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String message) {
                if (data instanceof JSONObject && apply((JSONObject) data)) {
                    PrefsStore.getInstance().putString(CACHE_KEY, data.toString());
                    setMode(2);
                } else {
                    loadCached();
                }
            }

            @Override
            public void onFailure(String message) {
                loadCached();
            }
        });
    }

    private void loadCached() {
        String json = PrefsStore.getInstance().getString(CACHE_KEY);
        boolean loaded = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                loaded = apply(new JSONObject(json));
            } catch (JSONException e) {
                AppUtils.logDebug("resource cache " + e);
            }
        }
        setMode(loaded ? 2 : 0);
    }

    private boolean apply(JSONObject json) {
        Map<String, PreferenceItem> views = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject value = json.optJSONObject(key);
            if (value == null) {
                continue;
            }
            PreferenceItem item = new PreferenceItem();
            item.fromJsonObject(value);
            views.put(key, item);
        }
        if (views.isEmpty()) {
            return false;
        }
        synchronized (this) {
            entries.clear();
            entries.putAll(views);
        }
        ViewIds.setAll(views.keySet());
        return true;
    }

    private void setMode(int newMode) {
        for (SelectionListener listener : listeners) {
            listener.onItemSelected(newMode);
        }
    }
}
