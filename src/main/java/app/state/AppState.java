package app.state;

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

    public boolean isInitialized() {
        return initialized;
    }
}
