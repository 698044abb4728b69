/*
 * Plugin that turns incoming message pairs into reported events and passes offerwall
 * configurations to ServiceBridge for loading. initialize stores a weak reference to a Context,
 * and applyOptions later reads that Context back for each configuration. The bridge is created on
 * first use and then reused.
 */
package sdk.core;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import app.log2.EventReporter;
import app.plugin.BasePlugin;
import app.request2.ApiRequest;
import app.state.AppState;
import offerwall.OfferwallConfig;

public class SdkAdapter extends BasePlugin implements MessageCallback {
    private WeakReference<Context> contextRef;
    private ServiceBridge bridge;

    /**
     * Synchronized lazy creation, so threads calling at the same time share one bridge.
     */
    public synchronized ServiceBridge getBridge() {
        if (bridge == null) bridge = new ServiceBridge();
        return bridge;
    }
    /**
     * Wraps source in a one-entry parameter map, builds an event payload with no item and the
     * given event type, and sends that payload.
     */
    @Override
    public void onMessage(String eventType, String source) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringCodec.decode(new byte[]{}, new byte[]{}), source);
        EventReporter.send(null,JsonBuilder.buildEventPayload(null, eventType, params));
    }

    @Override
    public String getName() {
        return StringCodec.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Loads each configuration with its own bridge call. The context is null if initialize was
     * never called or if the Context has been garbage-collected. The list must not be null.
     */
    public void applyOptions(List<OfferwallConfig> list) {
        Context context = contextRef == null ? null : contextRef.get();
        for (OfferwallConfig config : list) {
            getBridge().init(context, config, null);
        }
    }

    /**
     * Stores only a weak reference to the context, which applyOptions reads later.
     */
    public void initialize(Context context, List<OfferwallConfig> list) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void reset() {
        AppState.getInstance().clear(listenerRef.get());
    }

    @Override
    public void handle(ApiRequest apiRequest) {

    }

}
