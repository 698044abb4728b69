/*
 * Runs keyed loads through one shared instance. load stores the caller's callback for the key and
 * marks the key in progress. Unless a load for that key is already running, it hands a LoadTask to
 * a background executor. The task runs a verification step, starts initialization and logs the
 * device id, then asks AdLoader for a result through requestAd or requestAdAsync. A listener set
 * on AdLoader sends the outcome to handleSuccess or handleError, which update the per-key state
 * map under the lock, send a report and invoke the stored callback once.
 */
package app.ads.load;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import app.cache3.AppTracker;
import app.cache3.JsBridge;
import app.cache3.TaskExecutor;
import app.cache5.SettingsStore;
import app.log2.EventReporter;
import app.logging.CallerInfo;
import app.logging.JsonBuilder;
import app.logging.Logger;
import device.DeviceUtils2;
import startup.Initializer;
import app.codec.StringDecoder;

public class ResourceLoader {

    private static final String SUCCESS_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String ERROR_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String TAG = ResourceLoader.class.getSimpleName();
    private static ResourceLoader instance = null;
    /**
     * Set by each load call and used as the base for elapsed times in logs and reports; one value
     * is shared by all keys, so a later load resets it.
     */
    private long startTime = 0;
    private long fetchTime = 0;
    // Per-key state: 1 = in progress, 2 = finished, 3 = failed or finished with an empty result
    private Map<String, Integer> states = new HashMap<>();
    /**
     * Guards every read and write of states; callbacks is a synchronized map and does not use this
     * lock.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Holds at most one callback per key; a second load for the same key replaces the earlier one,
     * so only the latest caller hears the outcome.
     */
    private Map<String, LoadCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

    private ResourceLoader() {
    }

    /**
     * Builds a nested event: the action name and a fixed value at top level, plus an inner object
     * with milliseconds since startTime and, when non-empty, the detail text. Returns null if
     * building throws, after reporting the exception.
     */
    private JSONObject buildReport(String actionName, String detail) {
        try {
            JSONObject report = new JSONObject();
            JsBridge.put(report, StringDecoder.decode(new byte[]{}, new byte[]{}), actionName);
            JsBridge.put(report, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

            JSONObject obj = new JSONObject();
            JsBridge.put(obj, StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis() - startTime);

            if (!TextUtils.isEmpty(detail)) {
                JsBridge.put(obj, StringDecoder.decode(new byte[]{}, new byte[]{}), detail);
            }
            JsBridge.put(report, StringDecoder.decode(new byte[]{}, new byte[]{}), obj);
            return report;
        } catch (Exception ex) {
            EventReporter.reportDetails(null, ex.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
        }
        return null;
    }

    private void fetchCached(String cacheKey) {
        // The listener replaces any earlier one on the shared AdLoader and is set before the
        // request, so the outcome has a receiver for this key.
        AdLoader.getInstance().setListener(new AdLoader.Callback() {
            @Override
            public void onSuccess(String result) {
                handleSuccess(cacheKey, result);
            }

            @Override
            public void onError(String reason) {
                handleError(cacheKey, reason);
                EventReporter.reportDetails(null, reason, CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            }
        });

        EventReporter.sendPayload(JsonBuilder.buildPayload(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
        AdLoader.getInstance().requestAd(cacheKey);
    }

    /**
     * The key is marked failed before the callback is removed, so hasFailures already sees the
     * failure when the caller is told. Removing rather than reading the callback means it runs at
     * most once per registration.
     */
    private void handleError(String cacheKey, String detail) {
        Log.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + detail + StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startTime));
        setState(cacheKey, 3);
        EventReporter.send(null, buildReport(ERROR_ACTION, detail));
        LoadCallback callback = callbacks.remove(cacheKey);
        if (callback != null) {
            callback.onError(detail);
        }
    }

    /**
     * Example: the first call for key k finds no state (prev 0), sets 1 and submits a task. A
     * second call while k is 1 only replaces the callback and returns, so the running task reports
     * to the newer callback. Once k is 2 or 3, a new call starts a fresh task.
     */
    public synchronized void load(Context context, String cacheKey, Boolean useCached, long startTs, LoadCallback cb) {
        this.startTime = startTs;
        Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + cacheKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + startTs + StringDecoder.decode(new byte[]{}, new byte[]{}) + useCached);

        // Stored before the state check so that a duplicate call still receives the result of the
        // load already running.
        callbacks.put(cacheKey, cb);
        int prev = swapState(cacheKey, 1);
        if (prev == 1) {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + cacheKey);
            return;
        }
        submitTask(cacheKey, useCached);
    }

    private void setState(String cacheKey, int state) {
        lock.lock();
        states.put(cacheKey, state);
        lock.unlock();
    }

    /**
     * Lazily creates the single instance; synchronized on the class so concurrent first calls
     * cannot create two.
     */
    public static synchronized ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * True if any key is in state 3, whether from an error or an empty result; keys never loaded
     * do not count.
     */
    public boolean hasFailures() {
        boolean hasError = false;
        lock.lock();
        for (int state : states.values()) {
            if (state == 3) {
                hasError = true;
                break;
            }
        }
        lock.unlock();
        return hasError;
    }

    // Returns the previous state; an entry that is still in progress (1) is left untouched.
    private int swapState(String cacheKey, int newState) {
        // Stays 0 for a key never seen, which is treated like a finished key and lets a new load
        // start.
        int prev = 0;
        lock.lock();
        if (states.containsKey(cacheKey)) {
            prev = states.get(cacheKey);
        }
        if (prev != 1) {
            states.put(cacheKey, newState);
        }
        lock.unlock();
        return prev;
    }

    private void handleSuccess(String cacheKey, String result) {
        long now = System.currentTimeMillis();
        Log.d(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), result, now - startTime, now));
        // An empty or null result still reaches onSuccess, but it records state 3, so hasFailures
        // counts it as a failure.
        if (TextUtils.isEmpty(result)) {
            setState(cacheKey, 3);
        } else {
            setState(cacheKey, 2);
        }
        EventReporter.send(null, buildReport(SUCCESS_ACTION, result));
        LoadCallback callback = callbacks.remove(cacheKey);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Uses the same listener routing as fetchCached but requests through requestAdAsync; chosen
     * when the caller passed useCached false.
     */
    private void fetchRemote(String cacheKey) {
        AdLoader.getInstance().setListener(new AdLoader.Callback() {
            @Override
            public void onSuccess(String result) {
                handleSuccess(cacheKey, result);
            }

            @Override
            public void onError(String reason) {
                handleError(cacheKey, reason);
                EventReporter.reportDetails(null, reason, CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            }
        });

        EventReporter.sendPayload(JsonBuilder.buildPayload(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
        AdLoader.getInstance().requestAdAsync(cacheKey);
    }

    private void submitTask(String cacheKey, boolean useCached) {
        // Runs the load on TaskExecutor rather than the calling thread, so load returns without
        // waiting.
        TaskExecutor.executeLarge(new LoadTask(cacheKey, useCached));
    }

    public interface LoadCallback {

        void onSuccess(String result);

        void onError(String detail);
    }

    private class LoadTask implements Runnable {

        private String cacheKey;
        private boolean deepFetch;

        private LoadTask(String cacheKey, boolean useCached) {
            this.cacheKey = cacheKey;
            // Stores the inverse of useCached: true selects fetchRemote and false selects
            // fetchCached.
            this.deepFetch = !useCached;
        }

        @Override
        public void run() {

            try {
                EventReporter.sendPayload(JsonBuilder.buildPayload(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                SettingsStore.getInstance().store(StringDecoder.decode(new byte[]{}, new byte[]{}), cacheKey);

                // A non-empty string from verify is taken as an error message and ends the load
                // with state 3 before any fetch starts.
                String error = AppTracker.verify(AppTracker.getApplication(), cacheKey);
                if (!TextUtils.isEmpty(error)) {
                    handleError(cacheKey, error);
                    return;
                }
                Initializer.start(AppTracker.getApplication());
                fetchTime = System.currentTimeMillis();

                String deviceId = DeviceUtils2.getDeviceId(AppTracker.getApplication());
                if (!TextUtils.isEmpty(deviceId)) {
                    Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + deviceId);

                } else {
                    Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

                }


                EventReporter.sendPayload(JsonBuilder.buildPayload(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                if (deepFetch) {
                    fetchRemote(cacheKey);
                } else {
                    fetchCached(cacheKey);
                }
            } catch (Exception ex) {
                // Ends the load as an error with the exception message appended, so the key does
                // not stay at 1 and block later loads.
                handleError(cacheKey, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.getLocalizedMessage());
            }
        }
    }
}
