package app.config;

import provider.ProviderConfig;

import java.util.List;

import app.core.BaseHandler;
import offerwall.OfferwallConfig;

/**
 * What the host hands the plugin layer for an activity: the attribution settings, the offer wall configs,
 * the pay items, the push listener and the activity class to launch.
 */
public class Callback {
    private final ProviderConfig config;
    private final List<OfferwallConfig> plugins;
    private final List<Object> payItems;
    private final BaseHandler pushListener;
    private final Class module;

    public Callback(ProviderConfig config, List<OfferwallConfig> plugins, List<Object> payItems,
                    BaseHandler pushListener, Class module) {
        this.config = config;
        this.plugins = plugins;
        this.payItems = payItems;
        this.pushListener = pushListener;
        this.module = module;
    }

    public ProviderConfig getConfig() {
        return config;
    }

    public List<OfferwallConfig> getPlugins() {
        return plugins;
    }

    public List<Object> getPayItems() {
        return payItems;
    }

    public BaseHandler getPushListener() {
        return pushListener;
    }

    public Class getModule() {
        return module;
    }
}
