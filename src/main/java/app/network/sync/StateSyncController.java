/*
 * Runs a small integer state machine that loads feature data into a BaseHandler store and tells
 * listeners about each change. refresh posts refreshState to a single Dispatcher. State 0 passes
 * through 1 while the source and store are refreshed, and ends at 2. Selecting index 2 in
 * EarnManager sets state 3, which tries the login cache and otherwise moves to 4 for a network
 * fetch that ends in 5 on success or 6 on failure. A later refresh in state 5 or 6 starts a fresh
 * network fetch. The state lives behind a read-write lock, and each change is sent to a snapshot
 * of the listeners.
 */
package app.network.sync;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiClient;
import app.earn.bridge.EarnManager;
import app.log.AppUtils;
import app.settings.model.SelectionListener;
import app.thread.Dispatcher;
import login.LoginManager;
import app.strings.Strings;

public class StateSyncController implements SelectionListener {

        /**
         * Holds 0 to 6, as labelled in StateLabels; it is written only under the write lock in
         * setState, apart from its initial value.
         */
        private int state;
        private BaseHandler store;
        private Dispatcher worker;
        private ReadWriteLock lock;
        private List<StateListener> listeners;
        private EarnManager source;

        public StateSyncController(BaseHandler store, EarnManager source) {
                this.listeners = new ArrayList<>();
                this.worker = new Dispatcher();
                this.state = 0;
                this.lock = new ReentrantReadWriteLock();
                this.source = source;
                // The controller registers itself as the SelectionListener, which is how
                // onItemSelected gets its index.
                this.source.register(this);
                this.store = store;
       }

        private void refreshState() {
                log(Strings.get("", "") + StateLabels.getLabel(state));
                // States 1, 2 and 4 fall to default, so a refresh in those states posts work that
                // does nothing.
                switch (state) {
                        case 0:
                                startLoading();
                                break;
                        case 3:
                        case 5:
                        case 6:
                                loadFromCache();
                                break;
                        default:
                                break;
                }
        }

       private void complete() {
                // This runs on the worker thread; the source and store are refreshed before state
                // 2 is published, so listeners that see 2 find reloaded data.
                source.refresh();
                store.reload();
                setState(2);
                // In state 2 the posted refreshState does nothing, so this refresh only matters if
                // another thread changed the state in between.
                refresh();
        }

        private void startLoading() {
                log(Strings.get("", ""));
                setState(1);
                // Posting complete instead of calling it lets state 1 be set and announced before
                // the reload starts.
                worker.post(() -> complete());
        }

        private int getState() {
                int value;
                lock.readLock().lock();
                value = state;
                lock.readLock().unlock();
                return value;
        }

        private void setState(int state) {
                lock.writeLock().lock();
                log(Strings.get("", "") + StateLabels.getLabel(state));
                this.state = state;
                // The listener list is copied while the write lock is held, and the notification
                // runs after unlocking on a background thread, so callbacks may add or remove
                // listeners without touching the lock.
                List<StateListener> listeners = new ArrayList<>(this.listeners);
                lock.writeLock().unlock();
                AppUtils.runInBackground(() -> notifyListeners(listeners, state));
        }

        private static void notifyListeners(List<StateListener> listeners, int state) {
                for (StateListener listener : listeners) {
                        listener.onStateChanged(state);
                }
        }

        private void loadFromCache() {
                log(Strings.get("", ""));

                // Only state 3 looks at the cache; when refreshState enters here in state 5 or 6,
                // the code goes straight to the network.
                if (getState() == 3) {

                        // Use the cached data when it has entries, else fetch from the network
                        JSONObject cachedInfo = LoginManager.getInstance().getCachedInfo();
                        if (cachedInfo != null) {
                                JSONArray featureArray = cachedInfo.optJSONArray(Strings.get("", ""));

                                // A missing or empty feature array counts as a cache miss and
                                // falls through to the fetch below.
                                if (featureArray != null && featureArray.length() > 0) {
                                        store.replaceAll(featureArray);
                                        SPUtils.getInstance().put(Strings.get("", ""), System.currentTimeMillis());
                                        setState(5);
                                        log(Strings.get("", ""));
                                        return;
                                }
                        }
                }
                setState(4);
                // The keys are read on the calling thread before the fetch is posted, so the
                // request uses the set as it was at this moment.
                Set<String> keys = source.getKeys();
                worker.post(() -> fetchFromNetwork(keys));
        }

        @Override
        public void onItemSelected(int index) {
                if (index == 2) {
                        setState(3);
                        refresh();
                }
        }
        /**
         * Re-evaluates the current state on the worker unless a network fetch is running.
         */
        public void refresh() {
                log(Strings.get("", ""));
                // State 4 means a fetch is already running, so this call is dropped rather than
                // queued for later.
                if (getState() == 4) {
                        return;
                }
                worker.post(() -> refreshState());
        }

        private void fetchFromNetwork(Set<String> keys) {
                ApiClient.getInstance().fetchItems(new ArrayList<>(keys), null, new ApiClient.Callback() {
                        @Override
                        public void onResult(int code, Object data, String message) {

                                // Data that is not a JSONArray is handled like onFailure and ends
                                // in state 6.
                                if (!(data instanceof JSONArray)) {
                                        setState(6);
                                        return;
                                }

                                JSONArray array = (JSONArray) data;
                                store.replaceAll(array);
                                SPUtils.getInstance().put(Strings.get("", ""), System.currentTimeMillis());
                                setState(5);
                        }

                        @Override
                        public void onFailure(String message) {
                                setState(6);
                        }
                });
        }


        public void log(String info) {
                AppUtils.logDebug(Strings.get("", "") + info);
        }


        public interface StateListener {
                /**
                 * Called when the sync state changes.
                 */
                void onStateChanged(int state);
        }

        public interface StateLabels {
                /**
                 * Every state from 0 to 6 has a label; getLabel returns a fixed fallback for any
                 * other value.
                 */
                Map<Integer, String> labels = new HashMap<Integer, String>() {{
                        put(0, Strings.get("", ""));
                        put(1, Strings.get("", ""));
                        put(2, Strings.get("", ""));
                        put(3, Strings.get("", ""));
                        put(4, Strings.get("", ""));
                        put(5, Strings.get("", ""));
                        put(6, Strings.get("", ""));

                }};

                static String getLabel(int state) {
                        String value = labels.get(state);

                        if (value == null) {
                                return Strings.get("", "");
                        }

                        return value;
                }
        }


        public void addListener(StateListener listener) {
                if (listener == null) {
                        return;
                }
                log(Strings.get("", "") + AppUtils.describeObject(listener));
                lock.writeLock().lock();
                // Adding a listener that is already registered does not add it twice, but it still
                // receives the current state below.
                if (!listeners.contains(listener)) {
                        listeners.add(listener);
                }
                lock.writeLock().unlock();

                // The first notification runs synchronously on the caller's thread, while all
                // later ones come from setState on a background thread.
                listener.onStateChanged(getState());
        }

        public void removeListener(StateListener listener) {
                lock.writeLock().lock();
                // Removing a listener that was never added has no effect.
                listeners.remove(listener);
                lock.writeLock().unlock();
        }

}
