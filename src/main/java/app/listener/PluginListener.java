package app.listener;

import app.callback.Callback;

/**
 * Hears what an SDK plugin (app.plugin.BasePlugin) hands on: its requests and events, as ApiRequests.
 */
public interface PluginListener extends Callback {
}
