/*
 * Maps integer format codes 3, 6 and 10 to three offerwall adapters held in a static map, which
 * the constructor fills and getInstance creates lazily under a lock. Callers pass a format code to
 * check readiness, start an adapter or end it, and any code without an entry is ignored.
 */
package codec.registry;

import java.util.HashMap;
import java.util.Map;

import adapter.InterstitialAdapter;
import adapter.MaxRewardedAdapter;
import adapter.RewardedAdapter;

import app.api.Analytics;

import app.strings.Strings;

import offerwall.adapter.AbstractOfferwallAdapter;
import offerwall.adapter.OfferwallListener2;
import offerwall.adapter.StatusMessages;

public class StreamHandlerRegistry {
    private static StreamHandlerRegistry instance;
    private static Map<Integer, AbstractOfferwallAdapter> handlers;

    public StreamHandlerRegistry() {
        handlers = new HashMap<Integer, AbstractOfferwallAdapter>() {
            {
                put(3, new InterstitialAdapter());
                put(6, new RewardedAdapter());
                put(10, new MaxRewardedAdapter());
            }
        };
    }

    public static synchronized StreamHandlerRegistry getInstance() {
        if (instance == null) {
            instance = new StreamHandlerRegistry();
        }
        return instance;
    }

    /**
     * False both for an unmapped format and for an adapter that reports not ready.
     */
    public boolean isReady(int format) {
        AbstractOfferwallAdapter handler = handlers.get(format);
        return handler != null && handler.isReady();
    }

    public void startStream(int format, String _propertyKey, String placement, String subPlacement, OfferwallListener2 listener) {
        AbstractOfferwallAdapter handler = handlers.get(format);
        // Initialization is skipped while the adapter's state is 1 or 2, so a repeated call in
        // those states does nothing.
        if (handler != null && handler.getState() != 1 && handler.getState() != 2) {
            handler.initialize(_propertyKey, placement, subPlacement, listener);
        }
    }

    public void stopStream(int format, String placement) {
        AbstractOfferwallAdapter adapter = handlers.get(format);
        if (adapter == null) {
            return;
        }
        // Runs beginSession before reporting, and the reported map's value ends with the error
        // message looked up for this format code.
        adapter.beginSession(placement);
        Analytics.report(Strings.text("", ""), Strings.text("", ""), placement, new HashMap<String, String>() {
            {
                put(Strings.text("", ""), Strings.text("", "") + StatusMessages.getErrorMessage(format));
            }
        });
    }
}
