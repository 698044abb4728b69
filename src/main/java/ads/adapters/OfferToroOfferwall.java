/*
 * Adapts the OfferToro SDK to the BaseHandler contract using code 12. initialize runs a chain of
 * guards, each of which dispatches an error or the ready state and reports the outcome. After the
 * guards, it registers this object as the OfferToro listener and applies logo, title, category and
 * package name to the shared OfferWall singleton. Static flags make that setup happen at most once
 * per process and let canHandle answer from whether it ran. showOfferWall3 opens the wall on the
 * foreground activity and reports the request with the description.
 */
package ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.offertoro.sdk.OfferWall;
import com.offertoro.sdk.OfferWallListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.sdk.wrappers.OfferToroBridge;
import ads.sdk.wrappers.OfferwallReporter;
import app.cache3.AppTracker;
import app.logging.Logger;
import device.DeviceUtils2;
import offerwall.OfferwallConfig;
import sdk.core.BaseHandler;
import sdk.core.MessageCallback;
import sdk.core.StringCodec;

public class OfferToroOfferwall extends BaseHandler implements OfferWallListener {
    private static final String logTag = StringCodec.decode(new byte[]{}, new byte[]{});
    // Guards against applying the OfferToro config more than once per process.
    private static final AtomicBoolean configApplied = new AtomicBoolean(false);
    /**
     * Set true only after setConfig returns. Because it is static, the flag is shared by all
     * instances, and canHandle reads it.
     */
    private static final AtomicBoolean offerWallReady = new AtomicBoolean(false);

    public OfferToroOfferwall(OfferwallConfig config, MessageCallback listener) {
        super(config, listener);
        // The config's listener is held weakly so this adapter does not keep it alive.
        this.contextRef = new WeakReference<>(config.getListener());
    }

    @Override
    public void initialize(Context context) {
        if (!OfferToroBridge.isSdkAvailable()) {
            dispatchError(12, StringCodec.decode(new byte[]{}, new byte[]{}));
            OfferwallReporter.reportFailure(12, listener.getCategory(), null, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (isAvailable()) {
            dispatchError(12, StringCodec.decode(new byte[]{}, new byte[]{}));
            OfferwallReporter.reportFailure(12, listener.getCategory(), null, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (OfferToroBridge.isInitialized()) {
            notifyState(12);
            OfferwallReporter.reportSuccess(12, listener.getCategory(), null);
            return;
        }

        if (context == null) {
            dispatchError(12, StringCodec.decode(new byte[]{}, new byte[]{}));
            OfferwallReporter.reportFailure(12, listener.getCategory(), null, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // getAndSet flips the flag atomically, so when instances race only the first one proceeds.
        // Later calls fail even while that earlier setup is still running.
        if (configApplied.getAndSet(true)) {
            dispatchError(12, StringCodec.decode(new byte[]{}, new byte[]{}));
            OfferwallReporter.reportFailure(12, listener.getCategory(), null, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // The listener is attached before setConfig so OfferToro callbacks reach this instance.
        OfferWall.getInstance().setOfferWallListener(this);
        OfferWall.getInstance().setConfig(listener.getLogoUrl(), listener.getTitle(), listener.getCategory(), DeviceUtils2.getPackageName());
        offerWallReady.set(true);
    }

    public void showOfferWall3() {
        // Returns silently without an activity or before the SDK is initialized. A failure from
        // showOfferWall is rethrown unchecked, so the report below is sent only when the call
        // returns normally.
        Activity currentActivity = AppTracker.getCurrentActivity();
        if (currentActivity == null) {
            Logger.logWarn(logTag, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (!OfferToroBridge.isInitialized()) {
            return;
        }

        try {
            OfferWall.getInstance().showOfferWall(currentActivity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
            {
                put(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}));
                put(StringCodec.decode(new byte[]{}, new byte[]{}), listener.getDescription());
            }
        });
    }

    @Override
    public boolean canHandle(String context) {
        // Ignores the placement argument and returns true once any instance has applied the config
        // in this process.
        return offerWallReady.get();
    }

    public boolean isAvailable() {
        return OfferToroBridge.isInitialized();
    }
}
