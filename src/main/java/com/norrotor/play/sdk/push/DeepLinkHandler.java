/*
 * Resolves dynamic links from launch intents and hands their parameters to a registered callback,
 * buffering them while no callback is set. handleIntent first makes sure init has succeeded, then
 * asks DynamicLinks to resolve the intent. On success, handleDeepLink builds a map from the link
 * and its query parameters, sends an event, and either delivers the map or merges it into
 * pendingParams. init registers the callback and, when buffered parameters exist, delivers a copy
 * on TaskExecutor. The initialized flag is static and shared by all instances, while the buffer
 * and the callback belong to each instance.
 */
package com.norrotor.play.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.cache3.TaskExecutor;
import app.codec.StringDecoder;
import app.dynamiclink.DynamicLinks;
import app.dynamiclink.PendingLink;
import app.log2.EventReporter;
import app.logging.JsonBuilder;
import app.logging.Logger;

/**
 * DeepLinkHandler processes app launch intents to capture and manage
 * deep link related information.
 */
public class DeepLinkHandler {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Because the flag is static, a successful init on any instance makes ensureInitialized skip
     * init on every other instance.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * putAll merges later links into this map, so a repeated key keeps the newest value.
     */
    private Map<String,Object> pendingParams = new HashMap<String,Object>();
    private AtomicReference<ResultCallback> callback = new AtomicReference<>(null);

    // Guards pendingParams.
    private final Object lock = new Object();

    public interface ResultCallback {
        void onResult(Map<String,Object> paramMap);
    }

    /**
     * The log line is written before the null check, so a null map is still logged.
     */
    private void mergePending(Map<String,Object> params) {
        Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + params);
        if (params == null) {
            return;
        }
        synchronized (lock) {
            pendingParams.putAll(params);
        }
    }

    /**
     * init is called with a null callback, so this path initializes without registering a
     * receiver. It returns false when init bailed out on a null context or a FirebaseAnalytics
     * failure.
     */
    private boolean ensureInitialized(Context ctx) {
        if (!initialized.get()) {
            init(ctx, null);
        }
        return initialized.get();
    }

    /**
     * The copy is taken under the lock so that delivery can run outside it, and later merges do
     * not alter the delivered map.
     */
    private Map<String,Object> snapshotPending() {
        Map<String, Object> copy = new HashMap<>();
        synchronized (lock) {
            if (!pendingParams.isEmpty()) {
                copy.putAll(pendingParams);
            }
        }
        return copy;
    }

    private void handleDeepLink(PendingLink data) {
        Uri deepLink = (data != null) ? data.getLink() : null;
        // A null result or a result without a link only logs a warning; nothing is reported or
        // buffered.
        if (deepLink == null) {
            Log.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + deepLink);

        Map<String, Object> deepLinkParams = new HashMap<>();
        deepLinkParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deepLink.toString());
        deepLinkParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);

        // Query parameters are put after the two fixed entries, so a parameter with the same name
        // as either key replaces it. For a repeated name, getQueryParameter yields only the first
        // value.
        Set<String> queryParams = deepLink.getQueryParameterNames();
        if (queryParams != null) {
            for (String paramName : queryParams) {
                deepLinkParams.put(paramName, deepLink.getQueryParameter(paramName));
            }
        }
        // The event carries the Uri object itself, whereas the callback map carries its string
        // form.
        EventReporter.sendPayload(JsonBuilder.buildPayload(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, new byte[]{}), deepLink);
        }}));

        // With a callback set, delivery happens right away on the listener's thread; otherwise the
        // map waits in pendingParams.
        if (callback.get() != null) {
            callback.get().onResult(deepLinkParams);
        } else {
            mergePending(deepLinkParams);
        }
    }

    private void reportError(Exception e) {
        Log.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        EventReporter.sendPayload(JsonBuilder.buildPayload(StringDecoder.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, new byte[]{}), e.getMessage());
        }}));
    }

    public void handleIntent(@NonNull Activity context,
                             @NonNull Intent data) {
        if (!ensureInitialized(context.getApplicationContext())) {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        DynamicLinks dynamicLinks;
        try {
            dynamicLinks = DynamicLinks.getDefaultInstance();
        } catch (Exception e) {
            Log.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            e.printStackTrace();
            return;
        }
        // The listeners are registered with the activity, so the Task API drops them when that
        // activity stops. The complete listener logs a warning on success and on failure alike.
        dynamicLinks.getDynamicLink(data)
                .addOnSuccessListener(context, pendingDynamicLinkData -> handleDeepLink(pendingDynamicLinkData))
                .addOnCompleteListener(context, task -> logTaskIncomplete(task))
                .addOnFailureListener(context, e -> reportError(e));
    }

    /**
     * A null callback leaves any earlier callback in place. initialized is still set, but buffered
     * parameters are delivered only when a non-null callback is passed and the snapshot is
     * non-empty.
     */
    public synchronized void init(Context context, ResultCallback val) {
        if (context == null) {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        try {
            // If getInstance throws anything, including an Error, init returns with initialized
            // still false.
            FirebaseAnalytics.getInstance(context);
        } catch (Throwable th) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + th.getMessage());
            return;
        }
        if (val != null) {
            callback.set(val);
        }
        initialized.set(true);
        Map<String,Object> snapshot = snapshotPending();
        if (!snapshot.isEmpty() && val != null) {
            // Delivery runs on TaskExecutor, not on the thread that called init.
            TaskExecutor.executeLarge(() -> deliverPending(snapshot));
        }
    }

    private static void logTaskIncomplete(Task task) {
        Log.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void deliverPending(Map<String,Object> snapshot) {
        callback.get().onResult(snapshot);
    }
}
