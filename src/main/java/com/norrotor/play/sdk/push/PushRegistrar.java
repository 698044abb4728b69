/*
 * Registers the app with Firebase Cloud Messaging and reports each outcome as a tracked event.
 * initPush first checks that a class can be loaded at runtime, then starts two independent
 * asynchronous tasks. One fetches the messaging token and sends its result through recordEvent.
 * The other subscribes to a topic built from the package name and a stored label, and sends its
 * result through recordStringEvent. fetchAnalyticsId separately asks FirebaseAnalytics for the app
 * instance id and passes it to a callback supplied by the caller.
 */
package com.norrotor.play.sdk.push;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import app.cache.page.CacheFacade;
import app.cache3.AppTracker;
import app.cache5.SettingsStore;
import app.codec.StringDecoder;
import app.log2.EventReporter;
import app.logging.JsonBuilder;
import app.logging.Logger;
import app.request2.ResultPayload;
import device.DeviceUtils2;

import java.util.HashMap;

public class PushRegistrar {

    private static final String TAG = "";

    public static void initPush() {
        // 先检查 Firebase 是否可用
        if (!isFirebaseAvailable()) return;
        // 获取 firebase 的注册 token
        final HashMap<String, Object> trackEvent = new HashMap<>();
        FirebaseMessaging.getInstance().getToken()
            .addOnSuccessListener(it -> {
                onTokenReceived(trackEvent, it);
            })
            .addOnFailureListener(err -> {
                recordFailure(trackEvent, err);
            })
            .addOnCanceledListener(() -> {
                logCanceled();
            });
        // The topic subscription starts right after getToken is requested, without waiting for it,
        // so the two tasks may finish in either order.
        final String pin = buildIdentity();
        FirebaseMessaging.getInstance()
            .subscribeToTopic(pin)
            .addOnSuccessListener(it -> {
                logSubscribeSuccess(pin, it);
            })
            .addOnFailureListener(err -> {
                logError(pin, err);
            })
            .addOnCanceledListener(() -> {
                logSubscribeCanceled(pin);
            })
            .addOnCompleteListener(it -> {
                logSubscribeComplete(pin, it);
            });
    }

    private static boolean isFirebaseAvailable() {
        try {
            // Loading the class by name fails with ClassNotFoundException when it is not on the
            // classpath, and initPush then does nothing.
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
    }

    private static void onTokenReceived(HashMap<String, Object> trackEvent, String fbToken) {
        // A null or empty token is reported as its own event, with a fixed value, and skips the
        // cache comparison.
        if (TextUtils.isEmpty(fbToken)) {
            trackEvent.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            recordEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), trackEvent);
            return;
        }
        // 获取到 token
        trackEvent.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fbToken);
        String cachedToken = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
        // The cached token is attached only when present, so the event shows both old and new
        // values only on a refresh.
        if (!TextUtils.isEmpty(cachedToken)) {
            trackEvent.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cachedToken);
        }

        Logger.logInfo(
            TAG,
            StringDecoder.decode(new byte[]{}, new byte[]{}) + fbToken
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedToken);
        // fbToken is non-empty here, so equals cannot throw; a missing cached token (null) also
        // counts as different and triggers setCachePath.
        if (!fbToken.equals(cachedToken)) {
            CacheFacade.setCachePath(fbToken);
        }
        recordEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), trackEvent);
    }

    public interface TokenCallback {
        void onResult(String id);
    }

    // The id is delivered asynchronously through the callback; the return value is always null.
    public static String fetchAnalyticsId(TokenCallback listener) {
        Application app = AppTracker.getApplication();
        // Without an application context nothing is requested and the callback is never invoked.
        if (app == null || app.getApplicationContext() == null) {
            return null;
        }
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(app.getApplicationContext());
            Task<String> task = firebaseAnalytics.getAppInstanceId();
            if (task != null) {
                // Only a success listener is attached, so on task failure or cancel the callback
                // is never called.
                task.addOnSuccessListener((OnSuccessListener<String>) analyticsId -> notifyListener(listener, analyticsId));
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
        return null;
    }

    private static void notifyListener(TokenCallback listener, String analyticsId) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + analyticsId);
        // The id is logged even when no listener was supplied.
        if (listener != null) {
            listener.onResult(analyticsId);
        }
    }

    private static void recordFailure(HashMap<String, Object> trackEvent, Exception error) {
        Logger.logErrorQuiet(
            TAG,
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            error);
        // The exception message goes into the same shared map that a successful token would have
        // filled.
        trackEvent.put(StringDecoder.decode(new byte[]{}, new byte[]{}), error.getMessage());
        recordEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), trackEvent);
    }

    private static void logCanceled() {
        Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A cancelled fetch sends the event with null params rather than the shared map.
        recordEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
    }

    /**
     * Serializes params to one JSON string and stores it under a single key, so the payload always
     * holds one entry.
     */
    private static void recordEvent(String eventName, final HashMap<String, Object> params) {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        Object value = JsonBuilder.toJsonString(params);
        HashMap<String, Object> data = new HashMap<>();
        data.put(key, value);
        EventReporter.send(null, JsonBuilder.buildPayload(eventName, data));
    }

    private static void recordStringEvent(final String eventName, final String value) {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Double-brace initialization creates an anonymous HashMap subclass holding one entry, key
        // mapped to value.
        HashMap<String, Object> data = new HashMap<String, Object>() {{
            put(key, value);
        }};
        EventReporter.send(null, JsonBuilder.build(null, eventName, data));
    }

    private static void logSubscribeSuccess(String pin, Void result) {
        Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + pin);
        recordStringEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), pin);
    }

    /**
     * The exception is not recorded; only the topic name is logged and sent.
     */
    private static void logError(String pin, Exception e) {
        Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + pin);
        recordStringEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), pin);
    }

    private static void logSubscribeCanceled(String pin) {
        Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + pin);
        recordStringEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), pin);
    }

    /**
     * Runs after success, failure or cancel, and only logs.
     */
    private static void logSubscribeComplete(String pin, Task<Void> task) {
        Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + pin);
    }

    /**
     * The topic joins the package name and the stored user label with a separator; either part
     * becomes an empty string when missing. With no stored payload, the result is the package
     * name, the separator and nothing after it.
     */
    private static String buildIdentity() {
        String packageName = !TextUtils.isEmpty(DeviceUtils2.getPackageName())
                ? DeviceUtils2.getPackageName() : "";
        ResultPayload payload = SettingsStore.getInstance()
                .get(StringDecoder.decode(new byte[]{}, new byte[]{}), ResultPayload.class);
        // Any missing link in payload, attachment or label falls back to an empty string instead
        // of throwing.
        String userId = payload != null && payload.getAttachment() != null && !TextUtils.isEmpty(payload.getAttachment().getLabel())
                ? payload.getAttachment().getLabel() : "";
        return packageName + StringDecoder.decode(new byte[]{}, new byte[]{}) + userId;
    }
}
