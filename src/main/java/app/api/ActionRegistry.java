package app.api;

import java.util.HashSet;
import java.util.Set;

import app.model.ProgressListener;
import app.log.AppUtils;

/**
 * Whether the app can reach the network: state 1 connected, 0 not. Fed by the connection
 * monitor (see connectivity.NetworkService); listeners hear each change.
 */
public class ActionRegistry implements ProgressListener {

    public interface Listener {
        void onStateChanged(int state);
    }

    private static ActionRegistry instance;

    private final Set<Listener> listeners = new HashSet<>();
    private int state = 0;

    public static ActionRegistry getInstance() {
        if (instance == null) {
            synchronized (ActionRegistry.class) {
                if (instance == null) {
                    instance = new ActionRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized boolean isReady() {
        return state == 1;
    }

    @Override
    public void onProgress(int connectionState, int connected) {
        Set<Listener> toNotify;
        synchronized (this) {
            if (state == connected) {
                return;
            }
            state = connected;
            toNotify = new HashSet<>(listeners);
        }
        AppUtils.logDebug("network state " + connected);
        for (Listener listener : toNotify) {
            listener.onStateChanged(connected);
        }
    }
}
