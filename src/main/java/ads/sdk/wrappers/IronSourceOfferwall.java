/*
 * Starts the ironSource SDK for the offerwall ad unit at most once per process and reports each
 * outcome to the caller with reason code 2. Two atomic flags hold the shared state: initInProgress
 * admits one initializer at a time, and initialized makes later calls succeed at once. The checks
 * run in a fixed order: SDK present, already initialized, current activity, then a non-empty app
 * key.
 */
package ads.sdk.wrappers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import app.cache3.AppTracker;
import app.logging.Logger;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

import java.util.concurrent.atomic.AtomicBoolean;

public class IronSourceOfferwall {

    private static final String logTag = StringCodec.decode(new byte[]{}, new byte[]{});
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static AtomicBoolean initInProgress = new AtomicBoolean(false);

    /**
     * A null callback is allowed on every path; the success path calls onFinish directly here
     * rather than through OfferwallReporter, so it sends no report event.
     */
    public static void initOfferwall(Context ctx, OfferwallListener listener,
        ResultListener callback, String appKey, String instanceId) {
        if (!isSdkAvailable()) {
            OfferwallReporter.reportFailure(2, instanceId, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (isInitialized()) {
            OfferwallReporter.reportSuccess(2, instanceId, callback);
            return;
        }
        Activity activity = AppTracker.getCurrentActivity();
        if (activity == null) {
            OfferwallReporter.reportFailure(2, instanceId, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            OfferwallReporter.reportFailure(2, instanceId, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // getAndSet returns the old value, so when two calls race only the one that flips false to
        // true goes on; the other is told it failed.
        if (initInProgress.getAndSet(true)) {
            OfferwallReporter.reportFailure(2, instanceId, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        try {
            // The instanceId serves as the ironSource user id, and is set only when it is
            // non-empty.
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.setUserId(instanceId);
            }
            if (AppTracker.getConfig().isLoggingEnabled()) {
                IronSource.setLogListener(IronSourceLogListener.INSTANCE);
            }
            IronSource.setOfferwallListener(listener);
            SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
            IronSource.init(activity, appKey, IronSource.AD_UNIT.OFFERWALL);
            Logger.logInfo(logTag, StringCodec.decode(new byte[]{}, new byte[]{}));
            if (callback != null) callback.onFinish();
        } finally {
            // The finally block marks the SDK initialized and clears the in-progress flag whether
            // or not the calls above throw, so any later call reports success without trying
            // again.
            initialized.set(true);
            initInProgress.set(false);
        }
    }

    public static boolean isSdkAvailable() {
        try {
            Class.forName(StringCodec.decode(new byte[]{}, new byte[]{}));
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logInfo(logTag,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return false;
        }
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

}
