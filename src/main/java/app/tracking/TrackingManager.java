/*
 * Registers itself with an EventTracker and with the ConfigStore. On each size change it logs the
 * old and new values with the limit, pushes the tracker's current group to every StyleListener
 * and, when the new value is 2, posts a fixed id set through ApiClient. That request repeats on
 * the main thread every 3 seconds until a JSONObject comes back, which is saved in the RuleStore
 * and reported to the tracker as 3. A state change whose previous state is 2 reports 2, and
 * refresh reports 1.
 */
package app.tracking;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

import app.log.AppUtils;
import store.ConfigStore;
import app.collector.SizeListener;
import app.api.ApiClient;
import app.rules.RuleStore;
import api.session.Session;
import app.strings.Strings;

import app.ui.theme.DefaultStyleNames;
import app.ui.theme.LightBarStyleNames;
import app.ui.theme.StyleListener;

public class TrackingManager implements Session.StateListener, SizeListener {

    private RuleStore api;
    private EventTracker tracker;
    private Set<StyleListener> listeners = new HashSet<>();
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    public TrackingManager(@NonNull RuleStore api) {
        this.api = api;
        tracker = new EventTracker();
        tracker.addListener(this);
        ConfigStore.getInstance().addListener(this);
    }

    private void notifyListeners() {
        lock.readLock().lock();
        int group = tracker.getCurrentGroup();
        // Copies the set under the read lock and calls listeners after unlocking, so callbacks run
        // outside the lock and cannot alter the set being iterated.
        Set<StyleListener> cache = new HashSet<>(listeners);
        lock.readLock().unlock();
        for (StyleListener listener : cache) {
            listener.onStyleChanged(group);
        }
    }

    private void fetchWithRetry() {
        HashSet<String> ids = new HashSet<String>() {{
            add(Strings.decode("", ""));
        }};
        ApiClient.getInstance().postIds(ids, new ApiClient.Callback() {

            @Override
            public void onResult(int code, Object jo, String msg) {
                // Any result that is not a JSONObject, including null, counts as a miss and
                // triggers another attempt.
                if (jo instanceof JSONObject) {
                    api.save((JSONObject) jo);
                    tracker.reportDefault(3);
                    return;
                }
                // There is no retry limit; each attempt builds a new callback and request.
                AppUtils.postOnMainThread(this::retryOnResult, 3000L);
            }

            @Override
            public void onFailure(String msg) {
                AppUtils.postOnMainThread(this::retryOnFailure, 3000L);
            }

            private void retryOnResult() {
                fetchWithRetry();
            }

            private void retryOnFailure() {
                fetchWithRetry();
            }
        });
    }

    @Override
    public void onSizeChanged(int prev, int curr, int limit) {
        // prev and curr are labelled from LightBarStyleNames and limit from DefaultStyleNames,
        // joined with fixed text.
        String msg = Strings.decode("", "") +
                LightBarStyleNames.labels.get(prev) +
                Strings.decode("", "") +
                LightBarStyleNames.labels.get(curr) +
                Strings.decode("", "") +
                DefaultStyleNames.labels.get(limit);
        logMessage(msg);
        if (curr == 2) {
            fetchWithRetry();
        }
        notifyListeners();
    }

    private void logMessage(String message) {
        AppUtils.logDebug(Strings.decode("", "") + message);
    }

    @Override
    public void onStateChange(int prev, int curr) {
        if (prev == 2) {
            tracker.reportDefault(2);
        }
    }

    public void refresh() {
        tracker.reportDefault(1);
    }
}
