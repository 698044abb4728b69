package ads.sdk.wrappers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.logging.Logger;
import io.adjoe.sdk.Adjoe;
import io.adjoe.sdk.AdjoeInitialisationListener;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bridge class for the Adjoe SDK.
 */
public class AdjoeBridge {
    
    private static final String TAG = StringCodec.decode(((new byte[] {})), ((new byte[] {})));
    
    private static AtomicBoolean initInProgress = new AtomicBoolean(false);
    
    /**
     * Initializes Adjoe SDK with the given app token.
     * 
     * @param context Application context
     * @param listener Result listener for reporting initialization events
     * @param appToken Adjoe app token
     * @param traceTag Trace tag, also used as the Adjoe user id
     */
    public static synchronized void initialize(
            Context context,
            ResultListener listener,
            String appToken,
            String traceTag) {
        
        if (!isSdkAvailable()) {
            OfferwallReporter.reportFailure(
                    4,
                    traceTag,
                    listener,
                    StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return;
        }
        
        if (isInitialized()) {
            // SDK already initialized - report as ready
            OfferwallReporter.reportSuccess(4, traceTag, listener);
            return;
        }
        
        if (context == null || TextUtils.isEmpty(appToken)) {
            OfferwallReporter.reportFailure(
                    4,
                    traceTag,
                    listener,
                    StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return;
        }
        
        if (initInProgress.getAndSet(true)) {
            // Already initializing
            OfferwallReporter.reportFailure(
                    4,
                    traceTag,
                    listener,
                    StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return;
        }

        // Build options with user ID if available
        Adjoe.Options options = buildOptions(traceTag, StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
        
        Adjoe.init(context, appToken, options, new AdjoeInitialisationListener() {
            @Override
            public void onInitialisationError(Exception e) {
                String message = e == null ? StringCodec.decode(((new byte[] {})), ((new byte[] {}))) : e.getLocalizedMessage();
                Log.e(StringCodec.decode(((new byte[] {})), ((new byte[] {}))), StringCodec.decode(((new byte[] {})), ((new byte[] {}))) + message);
                initInProgress.set(false);
                OfferwallReporter.reportFailure(
                        4,
                        traceTag,
                        listener,
                        StringCodec.decode(((new byte[] {})), ((new byte[] {}))) + message);
            }

            @Override
            public void onInitialisationFinished() {
                Log.d(StringCodec.decode(((new byte[] {})), ((new byte[] {}))), StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
                initInProgress.set(false);
                OfferwallReporter.reportSuccess(4, traceTag, listener);
            }
        });
    }
    
    /**
     * Checks whether the Adjoe SDK classes are present.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName(StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logWarn(TAG, StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return false;
        }
    }
    
    /**
     * Builds Adjoe init options with user ID if available.
     */
    private static Adjoe.Options buildOptions(String traceTag, String configOfferWallName) {
        Adjoe.Options options = new Adjoe.Options();
        
        // Set user ID (trace tag) if given
        if (!TextUtils.isEmpty(traceTag)) {
            options.setUserId(traceTag);
        }
        
        return options;
    }

    /**
     * Checks if Adjoe SDK is initialized.
     */
    public static boolean isInitialized() {
        if (!isSdkAvailable()) {
            return false;
        }
        return Adjoe.isInitialized();
    }
}
