package app.idle;

import java.util.HashSet;
import java.util.Set;

import app.lifecycle.ActivityTracker;

/**
 * Tells its listeners when the app goes to the background or comes back to the foreground,
 * as ActivityTracker counts the started activities.
 */
public class AppStateMonitor implements ActivityTracker.CountListener {
    private static AppStateMonitor instance;
    private final Set<AppStateListener> listeners = new HashSet<>();
    private int level = ActivityTracker.LEVEL_INITIAL;

    private AppStateMonitor() {
    }

    public static synchronized AppStateMonitor getInstance() {
        if (instance == null) {
            instance = new AppStateMonitor();
            ActivityTracker.getInstance().addCountListener(instance);
        }
        return instance;
    }

    public synchronized void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onLevelChanged(int newLevel) {
        Set<AppStateListener> snapshot;
        synchronized (this) {
            if (newLevel == ActivityTracker.LEVEL_INITIAL || newLevel == level) {
                return;
            }
            level = newLevel;
            snapshot = new HashSet<>(listeners);
        }
        boolean inBackground = newLevel != ActivityTracker.LEVEL_IDLE;
        for (AppStateListener listener : snapshot) {
            listener.onStateChanged(inBackground);
        }
    }
}
