/*
 * Keeps a fixed table of ConnectionInfo channels keyed by integer and refills them when Settings2
 * reports result 1. Under the write lock, each channel first gets one field of the current
 * DownloadStore through its callback, then any matching media group settings as JSON, and
 * afterwards event 2 is reported to the BasicLogger. Size changes from that logger are logged and
 * forwarded to the registered ProgressListeners. Readers such as getChannel and getCurrentLevel
 * take only the read lock.
 */
package app.events3;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.collector.SizeListener;

import app.network.ConnectionInfo;

import app.connection.ConnectionKeys;

import app.model.ProgressListener;

import app.connection.StateNames;

import app.download4.DownloadStore;

import app.log.AppUtils;

import app.settings.Settings2;

import app.strings.Strings;

import ui.settings.ExtraSettings;

public class EventDispatcher implements SizeListener, Settings2.Listener {

    private BasicLogger logger;
    private ReadWriteLock lock;
    /**
     * Holds keys 2, 3, 4, 5, 7, 8, 9 and 100, all filled in the constructor; callbacks has no
     * entry for 7, so that channel is filled only by applyStatus.
     */
    private Map<Integer, ConnectionInfo> channels;
    /**
     * Guarded by lock; notifyListeners iterates a copy so it never holds the lock while calling
     * listeners.
     */
    private Set<ProgressListener> listeners;
    /**
     * Each callback reads one DownloadStore field and reports it to the channel with the same key;
     * key 100 reports speed and progress together, the others pass null as the second value.
     */
    private Map<Integer, EventCallback> callbacks;

    public EventDispatcher() {
        lock = new ReentrantReadWriteLock();
        listeners = new HashSet<>();
        logger = new BasicLogger();
        logger.addListener(this);
        channels = new HashMap<Integer, ConnectionInfo>() {
            {
                put(2, new ConnectionInfo(2));
                put(3, new ConnectionInfo(3));
                put(4, new ConnectionInfo(4));
                put(5, new ConnectionInfo(5));
                put(7, new ConnectionInfo(7));
                put(8, new ConnectionInfo(8));
                put(9, new ConnectionInfo(9));
                put(100, new ConnectionInfo(100));
            }
        };
        callbacks = new HashMap<Integer, EventCallback>() {
            {
                put(2, event -> onPath(event));
                put(3, event -> onSize(event));
                put(5, event -> onName(event));
                put(8, event -> onError(event));
                put(9, event -> onUpdated(event));
                put(4, event -> onCreated(event));
                put(100, event -> onTransfer(event));
            }

            private void onError(DownloadStore event) {
                ConnectionInfo channel = channels.get(8);
                if (channel != null) {
                    channel.report(event.getErrorMessage(), null);
                }
            }

            private void onSize(DownloadStore event) {
                ConnectionInfo channel = channels.get(3);
                if (channel != null) {
                    channel.report(event.getSize(), null);
                }
            }

            private void onCreated(DownloadStore event) {
                ConnectionInfo channel = channels.get(4);
                if (channel != null) {
                    channel.report(event.getCreatedAt(), null);
                }
            }

            private void onName(DownloadStore event) {
                ConnectionInfo channel = channels.get(5);
                if (channel != null) {
                    channel.report(event.getName(), null);
                }
            }

            private void onTransfer(DownloadStore event) {
                ConnectionInfo channel = channels.get(100);
                if (channel != null) {
                    channel.report(event.getSpeed(), event.getProgress());
                }
            }

            private void onPath(DownloadStore event) {
                ConnectionInfo channel = channels.get(2);
                if (channel != null) {
                    channel.report(event.getPath(), null);
                }
            }


            private void onUpdated(DownloadStore event) {
                ConnectionInfo channel = channels.get(9);
                if (channel != null) {
                    channel.report(event.getUpdatedAt(), null);
                }
            }
        };
        // Registration with Settings2 comes last, once both maps exist, because its callback walks
        // them.
        Settings2.getInstance().addListener(this);
    }

    /**
     * Fetches the DownloadStore again for each key, so each callback sees the store as Settings2
     * returns it at that moment; keys without a callback, such as 7, are skipped.
     */
    private void dispatchCallbacks() {
        for (int key : channels.keySet()) {
            ConnectionInfo connection = channels.get(key);
            if (connection == null) {
                continue;
            }
            DownloadStore event = Settings2.getInstance().getDownloadStore();
            EventCallback callback = callbacks.get(key);
            if (callback != null) {
                callback.onEvent(event);
            }
        }
    }

    /**
     * Calls listeners outside the lock: a read lock of ReentrantReadWriteLock cannot be upgraded,
     * so a listener calling addListener while it was held would block.
     */
    private void notifyListeners(int offset, int size) {
        lock.readLock().lock();
        Set<ProgressListener> copy = new HashSet<>(listeners);
        lock.readLock().unlock();
        for (ProgressListener listener : copy) {
            listener.onProgress(offset, size);
        }
    }

    /**
     * Copies settings only for keys that have both a non-null entry in the media groups and a
     * channel here; for example a group key 6 is ignored because no channel 6 exists.
     */
    private void applyStatus() {
        Map<Integer, ExtraSettings> groups = Settings2.getInstance().getMediaGroups();
        if (groups == null) {
            return;
        }
        for (int key : groups.keySet()) {
            ExtraSettings settings = groups.get(key);
            if (settings == null) {
                continue;
            }
            ConnectionInfo connection = channels.get(key);
            if (connection == null) {
                continue;
            }
            connection.fromJsonObject(settings.toJsonObject());
        }
    }

    @Override
    public void onRequestResult(int event) {
        // Only result 1 triggers a refill; the logger is told with event 2 after the write lock is
        // released.
        if (event == 1) {
            lock.writeLock().lock();
            dispatchCallbacks();
            applyStatus();
            lock.writeLock().unlock();
            logger.reportDefault(2);
        }
    }

    @Override
    public void onSizeChanged(int state, int max, int progress) {
        logLine(Strings.text("", "") + ConnectionKeys.names.get(state) + Strings.text("", "") + ConnectionKeys.names.get(max) + Strings.text("", "") + StateNames.names.get(progress));
        // The logger's max becomes the listener's offset and progress its size.
        notifyListeners(max, progress);
    }

    /**
     * Returns the shared instance from the table, or null for a key outside the fixed set.
     */
    public ConnectionInfo getChannel(int key) {
        lock.readLock().lock();
        ConnectionInfo connection = channels.get(key);
        lock.readLock().unlock();
        return connection;
    }

    @ConnectionKeys
    public int getCurrentLevel() {
        lock.readLock().lock();
        int connection = logger.getCurrentGroup();
        lock.readLock().unlock();
        return connection;
    }

    private void logLine(String line) {
        AppUtils.logDebug(Strings.text("", "") + line);
    }

    public void requestRefresh() {
        logger.reportDefault(1);
    }

    /**
     * Null and already registered listeners are ignored; a new listener gets the current group and
     * key right away, after the lock is released.
     */
    public void addListener(ProgressListener listener) {
        if (listener == null) {
            return;
        }
        lock.writeLock().lock();
        if (listeners.contains(listener)) {
            lock.writeLock().unlock();
            return;
        }
        listeners.add(listener);
        int offset = logger.getCurrentGroup();
        int size = logger.getCurrentKey();
        lock.writeLock().unlock();
        listener.onProgress(offset, size);
    }

    private interface EventCallback {

        void onEvent(DownloadStore downloadStore);

    }
}
