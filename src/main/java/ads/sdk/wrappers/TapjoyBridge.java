/*
 * Connects the Tapjoy SDK and reports the result with code 5 through OfferwallReporter. initialize
 * runs its checks in this order: the SDK classes are present, the SDK is already connected
 * (reported as success), the context and key are valid, and no connect is already running. Each
 * failed check reports a failure and returns. The initInProgress flag is set before Tapjoy.connect
 * and cleared in both connect callbacks, so a call made while a connect is pending reports failure
 * instead of connecting twice.
 */
package ads.sdk.wrappers;

import android.content.Context;
import android.text.TextUtils;

import app.cache3.AppTracker;
import app.logging.Logger;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bridge class for Tapjoy SDK initialization.
 */
public class TapjoyBridge {

    private static final String TAG = StringCodec.decode(((new byte[] {})), ((new byte[] {})));
    /**
     * Shared by all calls; it is true from the start of a connect until either TJConnectListener
     * callback runs.
     */
    private static AtomicBoolean initInProgress = new AtomicBoolean(false);

    /**
     * Initializes the Tapjoy SDK.
     *
     * @param context Application context.
     * @param sdkKey  Tapjoy SDK key.
     * @param traceTag Trace tag used for reporting and as the Tapjoy user id.
     * @param listener Result listener for success / failure reporting.
     */
    public static synchronized void initialize(
            Context context,
            String sdkKey,
            String traceTag,
            ResultListener listener) {

        if (!isSdkAvailable()) {
            OfferwallReporter.reportFailure(5, traceTag, listener,
                    StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return;
        }

        // This check comes before the argument check, so an SDK that is already connected reports
        // success even with a null context or an empty key.
        if (isConnected()) {
            OfferwallReporter.reportSuccess(5, traceTag, listener);
            return;
        }

        if (context == null || TextUtils.isEmpty(sdkKey)) {
            OfferwallReporter.reportFailure(5, traceTag, listener,
                    StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return;
        }

        // getAndSet claims the flag atomically; if it was already true, this call reports failure
        // and leaves the flag for the pending connect to clear.
        if (initInProgress.getAndSet(true)) {
            OfferwallReporter.reportFailure(5, traceTag, listener,
                    StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return;
        }

        // The flags passed to connect get the debug entry only when the app config enables debug.
        Hashtable<String, String> connectFlags = new Hashtable<>();
        if (AppTracker.getConfig().isDebugEnabled()) {
            Tapjoy.setDebugEnabled(true);
            connectFlags.put(StringCodec.decode(((new byte[] {})), ((new byte[] {}))),
                    StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
        }

        // The trace tag is added as a flag only when it is non-empty.
        if (!TextUtils.isEmpty(traceTag)) {
            connectFlags.put(StringCodec.decode(((new byte[] {})), ((new byte[] {}))), traceTag);
        }

        Tapjoy.connect(context, sdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The flag is cleared before reporting, so a listener that calls initialize again
                // is not rejected as still in progress.
                initInProgress.set(false);
                OfferwallReporter.reportSuccess(5, traceTag, listener);
            }

            @Override
            public void onConnectFailure() {
                initInProgress.set(false);
                OfferwallReporter.reportFailure(5, traceTag, listener,
                        StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            }
        });
    }

    /**
     * Checks whether the Tapjoy SDK classes are present.
     */
    public static boolean isSdkAvailable() {
        try {
            // A missing SDK makes Class.forName throw ClassNotFoundException, which is logged as a
            // warning and turned into false.
            Class.forName(StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logWarn(TAG, StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return false;
        }
    }

    public static boolean isConnected() {
        if (!isSdkAvailable()) {
            return false;
        }
        return Tapjoy.isConnected();
    }
}
