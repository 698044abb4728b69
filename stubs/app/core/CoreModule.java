/*
 * Stand-in for the plugin layer's core: its start is a sign-in with the SDK's server, which can't be had here
 * (sign-in services are not rebuilt). It keeps the context and config it is given; start always ends in
 * onError, and no list is known without the server.
 */
package app.core;

import android.content.Context;

import app.callback.CacheCallback;
import app.plugin.BasePlugin;

public class CoreModule extends BasePlugin {
    private Context context;
    private AppConfig config;

    public void setContext(Context context) {
        this.context = context;
    }

    public void configure(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }

    public void start(Context context, AppConfig config, CacheCallback callback) {
        callback.onError("no sign-in server");
    }

    public String[] queryList(int type) {
        return null;
    }
}
