package app.messaging;

import java.util.ArrayList;
import java.util.List;

import app.callback.Callback;
import app.plugin.BasePlugin;
import app.request2.ApiRequest;

/**
 * Carries the requests a plugin hands on to the other plugins: each registered plugin handles each request.
 */
public class MessageBus {
    private static MessageBus instance;
    private final List<BasePlugin> plugins = new ArrayList<>();
    private final Callback dispatcher = this::deliver;

    public static synchronized MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    public synchronized void register(BasePlugin plugin) {
        if (plugin != null && !plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    public Callback getDispatcher() {
        return dispatcher;
    }

    private void deliver(ApiRequest request) {
        List<BasePlugin> targets;
        synchronized (this) {
            targets = new ArrayList<>(plugins);
        }
        for (BasePlugin plugin : targets) {
            plugin.handle(request);
        }
    }
}
