/*
 * Starts the Adjust SDK from a ProviderConfig at most once per tracker instance. initialize checks
 * its inputs and hands off to initializeAdjust. That method builds an AdjustConfig, attaches an
 * AttributionListener timed from that moment, reports the app token and the startup outcome
 * through Callback.report, and then calls Adjust.onCreate and Adjust.onResume. The initialized
 * flag is shared by both paths and by isInitialized, and it is cleared again if startup throws, so
 * a later call can retry.
 */
package app.adjust;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.attribution.Callback;
import app.attribution.Sdk;
import app.attribution.Strings;
import app.attribution.Tracker;
import provider.ProviderConfig;

public class AdjustTracker implements Sdk {

    // Constants
    private static final String TAG = Strings.decode(new byte[]{},new byte[]{});

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    // Fields
    private Tracker callback;

    public AdjustTracker(Tracker callback) {
        this.callback = callback;
    }


    public synchronized void initializeAdjust(
            Context context, final ProviderConfig appConfig) {
        // Returns silently when the class check fails or either argument is null. The same checks
        // run again here because this method is public and can be called without going through
        // initialize.
        if (!isAdjustAvailable() || context == null || appConfig == null) {
            return;
        }

        //check if app token is empty
        if (TextUtils.isEmpty(appConfig.getAppToken())) {
            Log.e(TAG, Strings.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // An already started tracker returns before building a config, so a second listener is
        // never attached and the settings report is not repeated.
        if (initialized.get()) {
            return;
        }

        // The debug flag picks which decoded environment string AdjustConfig receives, and it also
        // turns on verbose SDK logging below.
        String realm = Strings.decode(new byte[]{}, new byte[]{});
        if (appConfig.isDebug()) {
            realm = Strings.decode(new byte[]{}, new byte[]{});
        }
        AdjustConfig adjustConfig = new AdjustConfig(context, appConfig.getAppToken(), realm);

        if (appConfig.isDebug()) {
            adjustConfig.setLogLevel(LogLevel.VERBOSE);
        }

        adjustConfig.setOnAttributionChangedListener(
            new AttributionListener(System.currentTimeMillis()));
        // Local HashMap subclass whose instance initializer puts the app token under one decoded
        // key, giving Callback.report a one-entry map.
        class SettingsCollector extends HashMap<String, Object> {
            {
                put(Strings.decode(new byte[]{}, new byte[]{}), appConfig.getAppToken());
            }
        }

        try {
            final String eventName = Strings.decode(new byte[]{}, new byte[]{});
            Callback.report(eventName, new SettingsCollector());

            // The flag is set before Adjust.onCreate, so isInitialized already reports true while
            // the SDK starts; the catch block below undoes this.
            if (initialized.getAndSet(true)) {
                return;
            }

            Adjust.onCreate(adjustConfig);
            Callback.report(
                Strings.decode(new byte[]{}, new byte[]{}), null);
            Adjust.onResume();
        } catch (Exception e) {
            // Clearing the flag on any exception lets the next initialize call attempt a full
            // startup again.
            initialized.set(false);
            Callback.report(Strings.decode(new byte[]{}, new byte[]{}), null);
        }

    }

    @Override
    public void initialize(Context context, ProviderConfig appConfig) {
        if (!isAdjustAvailable() || context == null || appConfig == null) {
            return;
        }

        //check if app token is empty
        if (TextUtils.isEmpty(appConfig.getAppToken())) {
            Log.e(TAG, Strings.decode(new byte[]{}, new byte[]{}));
            return;
        }

        initializeAdjust(context, appConfig);
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }

    @Override
    public void send(String url) {
    }

    /**
     * Returns true only if Class.forName can load the class named by the decoded string. A
     * ClassNotFoundException is logged and yields false, which makes both init methods return
     * without doing anything.
     */
    boolean isAdjustAvailable() {
        try {
            Class.forName(
                Strings.decode(new byte[]{}, new byte[]{}));
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return false;
    }

}
