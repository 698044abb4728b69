package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.cache3.AppTracker;
import app.log.AppUtils;
import app.model.ProgressListener;
import app.model.StatusLabels;

/**
 * Follows the device's connection. The state is an index of app.model.StatusLabels (none, wifi,
 * mobile, other); listeners hear onProgress(state, 1 when connected else 0) when it changes.
 */
public class ConnectionMonitor {

    public static final int STATE_NONE = 0;
    public static final int STATE_WIFI = 1;
    public static final int STATE_MOBILE = 2;
    public static final int STATE_OTHER = 3;

    private static volatile ConnectionMonitor instance;

    private final Set<ProgressListener> listeners = new CopyOnWriteArraySet<>();
    private volatile int state = STATE_NONE;
    private boolean started;

    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            synchronized (ConnectionMonitor.class) {
                if (instance == null) {
                    instance = new ConnectionMonitor();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        ConnectivityManager manager = getManager();
        if (manager == null) {
            return;
        }
        state = readState(manager);
        try {
            manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    update();
                }

                @Override
                public void onLost(Network network) {
                    update();
                }
            });
            started = true;
        } catch (RuntimeException e) {
            AppUtils.logDebug("connection monitor " + e);
        }
    }

    public void addListener(ProgressListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        if (!started) {
            ConnectivityManager manager = getManager();
            if (manager != null) {
                state = readState(manager);
            }
        }
        return state;
    }

    /**
     * The connection type named key (a label of StatusLabels) and whether it is the current one.
     */
    public ConnectionInfo resolve(String key) {
        int current = getState();
        String label = StatusLabels.labels.get(current);
        return new ConnectionInfo(key, current != STATE_NONE && label != null && label.equals(key));
    }

    private void update() {
        ConnectivityManager manager = getManager();
        if (manager == null) {
            return;
        }
        int newState = readState(manager);
        if (newState == state) {
            return;
        }
        state = newState;
        AppUtils.runOnMainThread(() -> {
            for (ProgressListener listener : listeners) {
                listener.onProgress(newState, newState != STATE_NONE ? 1 : 0);
            }
        });
    }

    private static ConnectivityManager getManager() {
        Context context = AppTracker.getApplication();
        if (context == null) {
            return null;
        }
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private static int readState(ConnectivityManager manager) {
        NetworkInfo info;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return STATE_NONE;
        }
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return STATE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return STATE_MOBILE;
        }
        return STATE_OTHER;
    }
}
