/*
 * Wraps an offerwall request to the Fyber SDK behind a small static state machine that stores the
 * state code, the offer intent and the last placement id. startRequest checks that the SDK class
 * exists, that an activity is current and that the keys and device id are non-empty. It then
 * starts Fyber and sends an intent request whose answer arrives in FyberRequestCallback. The
 * callback moves the state to failed or ready, stores or clears the intent, and reports through
 * OfferwallReporter, whose callers read the intent back with getPendingIntent.
 */
package ads.sdk.wrappers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;

import ad.request.callbacks.IntentCallback;
import ad.request.callbacks.RequestBuilder;
import ad.request.callbacks.RequestHandle;
import app.cache3.AppTracker;
import app.log.AppUtils;
import app.logging.Logger;
import device.DeviceUtils2;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FyberOfferwall {

    private static final String logTag = StringCodec.decode(new byte[]{}, new byte[]{});
    // 0 = idle, 1 = loading, 2 = failed, 3 = offerwall intent ready
    private static int offerwallState = 0;
    /**
     * Offer intent from the last successful request; it is set only by the callback and cleared to
     * null on error.
     */
    private static Intent intent = null;
    /**
     * Holds the last non-empty instanceId passed to startRequest and starts as the empty string; a
     * request without an instanceId leaves the earlier value in place, and that value is what
     * onIntent reports.
     */
    private static AtomicReference<String> placementId = new AtomicReference<>("");
    /**
     * Each read/write lock guards exactly one field, so state and intent are updated separately
     * and a reader may briefly see a new state with the old intent.
     */
    private static ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();
    private static ReentrantReadWriteLock intentLock = new ReentrantReadWriteLock();

    /**
     * Reads and writes of the state go through these two helpers, so every access to
     * offerwallState takes stateLock.
     */
    private static int getState() {
        stateLock.readLock().lock();
        int state = offerwallState;
        stateLock.readLock().unlock();
        return state;
    }

    private static void setState(final int state) {
        stateLock.writeLock().lock();
        offerwallState = state;
        stateLock.writeLock().unlock();
    }

    /**
     * A class lookup that throws ClassNotFoundException means the SDK is not on the classpath; a
     * warning is logged and false is returned.
     */
    public static boolean isFyberAvailable() {
        try {
            Class.forName(StringCodec.decode(new byte[]{}, new byte[]{}));
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logWarn(logTag, StringCodec.decode(new byte[]{}, new byte[]{}));
            return false;
        }
    }

    private static void setIntent(final Intent targetIntent) {
        intentLock.writeLock().lock();
        intent = targetIntent;
        intentLock.writeLock().unlock();
    }

    private static Intent getIntent() {
        intentLock.readLock().lock();
        Intent targetIntent = intent;
        intentLock.readLock().unlock();
        return targetIntent;
    }

    /**
     * Every early exit reports with reason code 7 and returns before any SDK call; availability,
     * activity and credential failures also set the state to failed (2).
     */
    public static void startRequest(String appId, String apiKey, String instanceId,
                                    String placement, ResultListener callback) {
        if (!isFyberAvailable()) {
            setState(2);
            OfferwallReporter.reportFailure(7, placement, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        Activity activity = AppTracker.getCurrentActivity();
        if (activity == null) {
            setState(2);
            OfferwallReporter.reportFailure(7, placement, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String androidId = DeviceUtils2.getDeviceId(AppTracker.getApplication());
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(androidId)) {
            setState(2);
            OfferwallReporter.reportFailure(7, placement, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Ready (3) answers at once with success, without a new request, and loading (1) rejects
        // the duplicate call; idle (0) and failed (2) both fall through, so a failed request can
        // be retried.
        int state = getState();
        if (state == 3) {
            OfferwallReporter.reportSuccess(7, placement, callback);
            return;
        } else if (state == 1) {
            OfferwallReporter.reportFailure(7, placement, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // The state is marked loading before the SDK starts, so a second call arriving meanwhile
        // takes the state 1 branch above.
        setState(1);

        try {
            if (AppTracker.getConfig().isLoggingEnabled()) {
                FyberLogger.enableLogging(true);
            }
            // The user id sent to Fyber is a digest of the device id rather than the raw id, and
            // the API key is passed as the security token.
            Fyber.with(appId, activity)
                    .withUserId(AppUtils.digestString(androidId))
                    .withSecurityToken(apiKey)
                    .start();
        } catch (Exception e) {
            setState(2);
            OfferwallReporter.reportFailure(7, placement, callback,
                    StringCodec.decode(new byte[]{}, new byte[]{})
                            + e.getMessage());
        }

        // The request carries the placement and the app package name as parameters, and its answer
        // goes to a new FyberRequestCallback bound to this placement and listener.
        RequestBuilder requestBuilder = ((RequestHandle) RequestHandle.create(
                new FyberRequestCallback(placement, callback))
                .putParam(StringCodec.decode(new byte[]{},
                        new byte[]{}), placement))
                .putParam(StringCodec.decode(new byte[]{}, new byte[]{}),
                        DeviceUtils2.getPackageName());
        // An empty or null instanceId sends the request without a placement and keeps the stored
        // placementId unchanged.
        if (!TextUtils.isEmpty(instanceId)) {
            requestBuilder.setPlacement(instanceId);
            placementId.set(instanceId);
        }
        requestBuilder.request(activity);
    }

    public static Intent getPendingIntent() {
        return getIntent();
    }

    public static String getPlacementId() {
        return placementId.get();
    }

    /**
     * Receives the SDK's answer and finishes the state machine; each instance keeps the placement
     * and listener of the call that created it, so each result goes to the caller that asked for
     * it.
     */
    private static class FyberRequestCallback implements IntentCallback {

        private final String placement;
        private final ResultListener callback;

        FyberRequestCallback(String placement, ResultListener callback) {
            this.placement = placement;
            this.callback = callback;
        }

        /**
         * On error the state becomes failed and the stored intent is dropped, so getPendingIntent
         * then returns null.
         */
        @Override
        public void onError(RequestError error) {
            Logger.logWarn(StringCodec.decode(new byte[]{}, new byte[]{}),
                    StringCodec.decode(new byte[]{}, new byte[]{})
                            + error.getDescription());
            FyberOfferwall.setState(2);
            FyberOfferwall.setIntent(null);
            OfferwallReporter.reportFailure(7, placement, callback,
                    error.getDescription());
        }

        /**
         * A null intent counts as failure; a non-null one is stored, the state becomes ready, and
         * later startRequest calls succeed at once.
         */
        @Override
        public void onIntent(Intent intent) {
            Logger.logInfo(StringCodec.decode(new byte[]{}, new byte[]{}),
                    StringCodec.decode(new byte[]{}, new byte[]{}) +
                            (intent != null));

            String result = StringCodec.decode(new byte[]{},
                    new byte[]{});
            if (intent == null) {
                FyberOfferwall.setState(2);
                OfferwallReporter.reportFailure(7, placement, callback,
                        StringCodec.decode(new byte[]{}, new byte[]{}));
            } else {
                result = StringCodec.decode(new byte[]{},
                        new byte[]{});
                FyberOfferwall.setState(3);
                FyberOfferwall.setIntent(intent);
                OfferwallReporter.reportSuccess(7, placement, callback);
            }
            // This request report is sent on both branches, with a result string that changes only
            // when an intent arrived, and with the shared placementId rather than this callback's
            // placement.
            OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}),
                    FyberOfferwall.placementId.get(),
                    result);
        }

    }

}
