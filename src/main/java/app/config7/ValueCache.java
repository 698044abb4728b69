/*
 * Holds a map of values for each string key behind a read-write lock and tells registered
 * listeners which key changed. putValues logs an analytics event, stores the map, snapshots the
 * listeners under the lock and then posts the notification to the main thread. getValues returns
 * the stored map itself, not a copy.
 */
package app.config7;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.api.Analytics;
import app.log.AppUtils;
import app.strings.Strings;

public class ValueCache {

    public static final String KEY_ONE = Strings.decode("", "");
    public static final String KEY_TWO = Strings.decode("", "");
    public static final String KEY_THREE = Strings.decode("", "");
    public static final String KEY_FOUR = Strings.decode("", "");
    /**
     * The inner maps are stored by reference, so changes a caller makes after putValues are
     * visible to readers.
     */
    private Map<String, Map<String, Object>> cache = new HashMap<>();
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private Set<KeyListener> keyListeners = new HashSet<>();

    public interface KeyListener {
        void onKeyChanged(String changedKey);
    }

    private static void notifyKeyChanged(Set<KeyListener> listeners, String cacheKey) {
        for (KeyListener listener : listeners) {
            listener.onKeyChanged(cacheKey);
        }
    }

    /**
     * Listeners hear only about puts made after they register; a duplicate is ignored.
     */
    public void addKeyListener(KeyListener listener) {
        if (listener == null) return;

        lock.writeLock().lock();
        try {
            if (keyListeners.contains(listener)) return;
            keyListeners.add(listener);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * A null or empty key returns null, as does a key that was never stored.
     */
    public Map<String, Object> getValues(String cacheKey) {
        if (cacheKey == null || cacheKey.isEmpty()) {
            return null;
        }
        lock.readLock().lock();
        try {
            return cache.get(cacheKey);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * A null key or null values is ignored with no analytics event and no notification.
     */
    public void putValues(String cacheKey, Map<String, Object> values) {
        if (cacheKey == null || values == null) {
            return;
        }
        String label = Strings.decode("", "");
        String msg = cacheKey + label + values.toString();
        Analytics.logEvent(Strings.decode("", ""), Strings.decode("", ""), null, msg);

        Set<KeyListener> listeners;
        lock.writeLock().lock();
        try {
            cache.put(cacheKey, values);
            listeners = new HashSet<>(keyListeners);
        } finally {
            lock.writeLock().unlock();
        }
        // Listeners run on the main thread after the lock is released, using the snapshot taken
        // during the put.
        AppUtils.runOnMainThread(() -> notifyKeyChanged(listeners, cacheKey));
    }
}
