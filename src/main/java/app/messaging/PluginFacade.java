package app.messaging;

import android.app.Activity;

import offerwall.OfferwallConfig;
import offerwall.OfferwallStateListener;
import sdk.core.ServiceBridge;

/**
 * The offer wall side of the plugin layer: the rewarded adapters load, check and open their offer wall
 * through sdk.core's bridge to the offer wall SDKs (ads.adapters.AdManager).
 */
public class PluginFacade {
    // AdManager's action code for the Adjoe wall, the one the interstitial adapter's config (status 4) loads
    private static final int ADJOE_ACTION = 5;
    private static final ServiceBridge bridge = new ServiceBridge();

    public static void dispatch(Activity activity, OfferwallConfig config, OfferwallStateListener listener) {
        bridge.init(activity, config, listener);
    }

    public static boolean isReady() {
        return bridge.isEnabled(ADJOE_ACTION, null);
    }

    public static void logInfo(String userId, String placement) {
        bridge.report(ADJOE_ACTION, userId, placement, null);
    }
}
