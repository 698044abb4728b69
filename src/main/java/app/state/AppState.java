package app.state;

import app.callback.Callback;

/**
 * Whether the app's config has been read from its manifest.
 */
public class AppState {
    private static AppState instance;
    private volatile boolean initialized;

    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    // A plugin's reset: the config is to be read again
    public void clear(Callback listener) {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
