package app.config.store;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.api.ApiClient;
import app.log.AppUtils;
import app.log.PrefsStore;

/**
 * Values waiting to be sent to the server under a key. Kept in preferences under the queue's
 * name until the server takes them; a value is dropped after maxAttempts failed sends.
 */
public class TaskQueue {
    private final String name;
    private final String key;
    private final int maxAttempts;
    private final Set<String> pending = new LinkedHashSet<>();
    private int failures;
    private boolean sending;

    public TaskQueue(String name, String key, int maxAttempts) {
        this.name = name;
        this.key = key;
        this.maxAttempts = maxAttempts;
        String stored = PrefsStore.getInstance().getString(name);
        if (stored != null && !stored.isEmpty()) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    pending.add(array.getString(i));
                }
            } catch (JSONException e) {
                AppUtils.logDebug("task queue " + e);
            }
        }
    }

    public void post(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        synchronized (this) {
            pending.add(value);
            save();
        }
        send();
    }

    private void send() {
        final List<String> batch;
        synchronized (this) {
            if (sending || pending.isEmpty()) {
                return;
            }
            sending = true;
            batch = new ArrayList<>(pending);
        }
        Map<String, List<String>> body = Collections.singletonMap(key, batch);
        ApiClient.getInstance().uploadParams(body, new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String message) {
                synchronized (TaskQueue.this) {
                    sending = false;
                    failures = 0;
                    pending.removeAll(batch);
                    save();
                }
                send();
            }

            @Override
            public void onFailure(String message) {
                synchronized (TaskQueue.this) {
                    sending = false;
                    if (++failures >= maxAttempts) {
                        failures = 0;
                        pending.removeAll(batch);
                        save();
                    }
                }
            }
        });
    }

    private void save() {
        PrefsStore.getInstance().putString(name, new JSONArray(pending).toString());
    }
}
