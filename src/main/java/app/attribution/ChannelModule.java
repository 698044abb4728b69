package app.attribution;

import android.content.Context;

import app.callback.Callback;
import app.plugin.BasePlugin;
import provider.ProviderConfig;

/**
 * The attribution plugin: the SDK layer hands it each provider's settings from the server's init
 * data and the app's request listener; EventManager sets the providers up and sends their results on.
 */
public class ChannelModule extends BasePlugin {

    @Override
    public void setListener(Callback listener) {
        super.setListener(listener);
        EventManager.getInstance().setCallback(listener);
    }

    public void initialize(Context context, ProviderConfig config) {
        EventManager.getInstance().registerProvider(context, config);
        EventManager.getInstance().initSdks();
    }

    // Drops the conversion events still waiting for the SDK's start
    public void clearPending() {
        ConversionSender.getInstance().clear();
    }

    public void handleMessage(String message) {
        EventManager.getInstance().sendToSdks(message);
    }
}
