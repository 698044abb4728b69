/*
 * Thin layer that passes loading, actions and availability checks straight to the shared AdManager
 * instance.
 */
package sdk.core;

import android.content.Context;

import java.util.Arrays;

import ads.adapters.AdManager;
import offerwall.OfferwallConfig;
import offerwall.OfferwallStateListener;

public class ServiceBridge {

    /**
     * Wraps the single configuration in a one-element list before loading.
     */
    public void init(Context ctx, OfferwallConfig cfg, OfferwallStateListener listener1) {
        AdManager.getInstance().loadAds(ctx, Arrays.asList(cfg), listener1);
    }

    public void report(int action, String tag, String sTag, String eTag) {
        AdManager.getInstance().performAction(action, tag, sTag, eTag);
    }

    public boolean isEnabled(int action, String tag) {
        return AdManager.getInstance().isAdAvailable(action, tag);
    }
}
