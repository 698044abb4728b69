package ads;

import java.util.HashSet;
import java.util.Set;

import app.settings.Settings2;

/**
 * The ad config (the ad SDK key) from the app settings. Mode: 0 none, 1 loading, 2 failed,
 * 3 loaded; state: 0 until apply() puts a loaded config in force, then 1.
 */
public class AdSettings implements Settings2.Listener {

    public interface Listener {
        void onChanged(int value);
    }

    private static AdSettings instance;

    private final Set<Listener> modeListeners = new HashSet<>();
    private final Set<Listener> stateListeners = new HashSet<>();
    private Settings2.AdConfig config;
    private int mode = 0;
    private int state = 0;
    private boolean requested;

    public static AdSettings getInstance() {
        if (instance == null) {
            synchronized (AdSettings.class) {
                if (instance == null) {
                    instance = new AdSettings();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        synchronized (this) {
            modeListeners.add(listener);
        }
    }

    public void addStateListener(Listener listener) {
        synchronized (this) {
            stateListeners.add(listener);
        }
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized Settings2.AdConfig getConfig() {
        return config;
    }

    public void requestUpdate() {
        boolean first;
        synchronized (this) {
            first = !requested;
            requested = true;
        }
        setMode(1);
        if (first) {
            Settings2.getInstance().addListener(this);
        } else {
            Settings2.getInstance().refresh();
        }
    }

    public void apply() {
        synchronized (this) {
            if (mode != 3 || state == 1) {
                return;
            }
            state = 1;
        }
        notify(stateListeners, 1);
    }

    @Override
    public void onRequestResult(int settingsState) {
        if (settingsState == 3) {
            Settings2.AdConfig loaded = Settings2.getInstance().getAdConfig();
            String key = loaded.getSdkKey();
            synchronized (this) {
                config = loaded;
            }
            setMode(key == null || key.isEmpty() ? 2 : 3);
        } else if (settingsState == 2) {
            setMode(2);
        }
    }

    private void setMode(int newMode) {
        synchronized (this) {
            if (mode == newMode) {
                return;
            }
            mode = newMode;
        }
        notify(modeListeners, newMode);
    }

    private void notify(Set<Listener> listeners, int value) {
        Set<Listener> copy;
        synchronized (this) {
            copy = new HashSet<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onChanged(value);
        }
    }
}
