package app.messaging;

import java.util.HashMap;
import java.util.Map;

import app.config.ModuleRegistry;
import app.core.CoreModule;
import app.logging.Logger;
import app.plugin.BasePlugin;
import app.plugin.Plugin;

/**
 * The plugins by service id: each registered class is created once; a class that can't be created is only logged.
 */
public class ServiceRegistry {
    private static final String TAG = "ServiceRegistry";
    private final Map<String, BasePlugin> plugins = new HashMap<>();

    public synchronized void register(String id, Class type) {
        try {
            plugins.put(id, (BasePlugin) type.newInstance());
        } catch (Throwable e) {
            Logger.logInfo(TAG, "no plugin " + id + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Plugin> T get(String id) {
        return (T) plugins.get(id);
    }

    public synchronized boolean contains(String id) {
        return plugins.containsKey(id);
    }

    public CoreModule getEventBus() {
        return find(CoreModule.class);
    }

    public ModuleRegistry getRegistry() {
        return find(ModuleRegistry.class);
    }

    private synchronized <T> T find(Class<T> type) {
        for (BasePlugin plugin : plugins.values()) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }
}
