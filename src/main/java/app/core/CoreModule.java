package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.ads.load.ResourceLoader;
import app.callback.CacheCallback;
import app.plugin.BasePlugin;

/**
 * The plugin layer's core: its start loads the SDK key of the config (ResourceLoader) and tells the callback
 * how it went, 1 for a loaded key and 0 for an empty one.
 */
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
        ResourceLoader.getInstance().load(context, config.getKey(), false, System.currentTimeMillis(),
                new ResourceLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(TextUtils.isEmpty(result) ? 0 : 1);
                    }

                    @Override
                    public void onError(String detail) {
                        callback.onError(detail);
                    }
                });
    }

    // the lists of a type come with the loaded key; none is known here
    public String[] queryList(int type) {
        return null;
    }
}
