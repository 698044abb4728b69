package app.attribution;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.ChannelConfig;
import app.logging.Logger;
import app.plugin.BasePlugin;

/**
 * The attribution plugin: keeps each provider's settings by type and the messages the plugin layer sends it
 * until they are cleared.
 */
public class ChannelModule extends BasePlugin {
    private static final String TAG = "ChannelModule";
    private final Map<Integer, ChannelConfig> providers = new HashMap<>();
    private final List<String> pending = new ArrayList<>();

    public synchronized void initialize(Context context, ChannelConfig config) {
        if (config == null) {
            return;
        }
        providers.put(config.getType(), config);
        Logger.logInfo(TAG, "provider " + config.getType() + (config.isEnabled() ? " on" : " off"));
    }

    public synchronized void clearPending() {
        pending.clear();
    }

    public synchronized void handleMessage(String message) {
        pending.add(message);
        Logger.logInfo(TAG, "message " + message);
    }
}
