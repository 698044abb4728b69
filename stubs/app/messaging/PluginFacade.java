/*
 * Stand-in for the offerwall plugin boundary (sdk.core.SdkAdapter / ServiceBridge -> ads.adapters.AdManager
 * and the offerwall vendor SDKs behind it: Adjoe, Tapjoy, AdGem, OfferToro, IronSource, Fyber). Those SDKs are
 * not served by any registry and ad services are not rebuilt: here no offerwall is ever available, so a load
 * ends as failed, nothing is ready and nothing is shown.
 */
package app.messaging;

import android.app.Activity;
import android.util.Log;

import offerwall.OfferwallConfig;
import offerwall.OfferwallStateListener;

public class PluginFacade {
    private static final String TAG = "PluginFacade";

    public static void dispatch(Activity activity, OfferwallConfig config, OfferwallStateListener listener) {
        Log.d(TAG, "offerwall " + (config == null ? "-" : config.getStatus()) + " not available");
        if (listener != null) {
            listener.onReward(-1, "offerwall not available");
        }
    }

    public static boolean isReady() {
        return false;
    }

    public static void logInfo(String placement, String extra) {
        Log.d(TAG, "no offerwall to show for " + placement);
    }
}
