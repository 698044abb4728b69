package connectivity;

import app.api.ActionRegistry;
import network.ConnectionMonitor;

/**
 * Hands the connection monitor's changes to the network state registry.
 */
public class NetworkService {
    private static NetworkService instance;
    private boolean started;

    public static NetworkService getInstance() {
        if (instance == null) {
            synchronized (NetworkService.class) {
                if (instance == null) {
                    instance = new NetworkService();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        ConnectionMonitor monitor = ConnectionMonitor.getInstance();
        monitor.addListener(ActionRegistry.getInstance());
        int state = monitor.getState();
        ActionRegistry.getInstance().onProgress(state, state != ConnectionMonitor.STATE_NONE ? 1 : 0);
    }
}
