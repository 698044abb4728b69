/*
 * Routes push payloads and deep-link results to the plugin's listener, or keeps them in
 * SettingsStore until one is present. Activity intents come in through onActivity, which passes
 * each intent to the DeepLinkHandler router and, when certain extras are present, builds a
 * PushMessage in handleIntent and hands it to process. process Base64-decodes content and body and
 * sends each through the callback as an ApiRequest; with no callback it caches the message as JSON
 * instead. reset replays the cached message and deep-link map once a listener is held, and
 * setListener initialises the router with this handler as its result callback.
 */
package com.norrotor.play.sdk.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics2.AnalyticsLogger;
import app.cache3.AppTracker;
import app.cache5.SettingsStore;
import app.callback.Callback;
import app.codec.StringDecoder;
import app.core.BaseHandler;
import app.json.JsonUtils;
import app.logging.JsonBuilder;
import app.logging.Logger;
import app.plugin.BasePlugin;
import app.device4.Reporter;
import app.request2.ApiRequest;
import app.util.MapUtils;

public class PushHandler extends BasePlugin implements DeepLinkHandler.ResultCallback {

    private static final String TAG = "";


    /**
     * Static, so the first-intent check in handleIntent spans every PushHandler instance in the
     * process; getAndSet flips and tests in one atomic step, so two threads cannot both see false.
     */
    private static final AtomicBoolean handled = new AtomicBoolean(false);
    /**
     * Receives intents from onActivity and reports deep-link data back through onResult once
     * setListener has initialised it.
     */
    private DeepLinkHandler router = new DeepLinkHandler();


    /**
     * Stores the message as JSON under a fixed key so reset can replay it later; nothing is stored
     * when toJson returns null after a JSONException.
     */
    private static void cacheMessage(PushMessage ms) {
        String cacheJson = toJson(ms);
        if (MapUtils.isEmpty(cacheJson)) {
            return;
        }
        SettingsStore.getInstance().store(StringDecoder.decode(new byte[]{}, new byte[]{}), cacheJson);
    }


    /**
     * Replaces ms.content with its decoded text, then dispatches the whole message, re-serialised
     * by toJson, as the request's method value.
     */
    private static void decodeContent(@NonNull PushMessage ms, @NonNull Callback callback) {
        if (TextUtils.isEmpty(ms.content)) {
            return;
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it, so it propagates out of process.
        byte[] rawBytes = Base64.decode(ms.content, android.util.Base64.DEFAULT);
        // A payload that decodes to zero bytes is only logged; content stays unchanged and no
        // request is dispatched.
        if (rawBytes != null && rawBytes.length > 0) {
            ms.content = new String(rawBytes);
            callback.dispatch(new ApiRequest.Builder()
                    .setToken(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setScopes(new String[]{})
                    .setUrl(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setMethod(toJson(ms))
                    .build());
        } else {
            Log.d(StringDecoder.decode(new byte[]{}, new byte[]{}) + TAG,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Null or empty ids are ignored; any other value becomes the Reporter user id.
     */
    private static void handleCommand(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        Reporter.setUserId(cmd);
    }

    /**
     * JSONObject.put with a null value removes the key, so unset String fields are left out of the
     * output rather than written as null.
     */
    static String toJson(PushMessage ms) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.type);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.summary);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.title);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.sound);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.action);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.data);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.channel);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.id);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.content);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.launched);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ms.link);
            return json.toString();
        } catch (JSONException e) {
            Logger.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
            return null;
        }
    }

    /**
     * Unlike decodeContent, the request carries only the decoded body text, not the re-serialised
     * message; the decoded text is also written into ms.content.
     */
    private static void decodeBody(@NonNull PushMessage ms, @NonNull Callback callback) {
        if (TextUtils.isEmpty(ms.body)) {
            return;
        }
        byte[] rawBytes = Base64.decode(ms.body, android.util.Base64.DEFAULT);
        if (rawBytes != null && rawBytes.length > 0) {
            String decStr = new String(rawBytes);
            ms.content = new String(rawBytes);
            callback.dispatch(new ApiRequest.Builder()
                    .setToken(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setScopes(new String[]{})
                    .setUrl(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setMethod(decStr)
                    .build());
        } else {
            Log.d(StringDecoder.decode(new byte[]{}, new byte[]{}) + TAG,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * A null message, or one with both content and body empty, is dropped before the callback is
     * checked.
     */
    public static void process(PushMessage ms, Callback callback) {
        if (ms == null) {
            return;
        }
        if (TextUtils.isEmpty(ms.content) && TextUtils.isEmpty(ms.body)) {
            return;
        }
        // With no callback, the message is cached and nothing is decoded; reset replays it once a
        // listener exists.
        if (callback == null) {
            cacheMessage(ms);
            return;
        }
        // When both fields are present, two requests are dispatched, content first, then body.
        if (!TextUtils.isEmpty(ms.content)) {
            decodeContent(ms, callback);
        }
        if (!TextUtils.isEmpty(ms.body)) {
            decodeBody(ms, callback);
        }
    }

    private void handleIntent(Intent intent, int type) {
        // the first intent handled in this process is treated as type 3
        if (!handled.getAndSet(true)) {
            type = 3;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // Example: onActivity passes type 2, the first call in the process turns that into 3, and
        // a matching value of this extra overrides either one to 1.
        String key = extras.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        PushMessage msg = ResourceStrings.fromBundle(
                StringDecoder.decode(new byte[]{}, new byte[]{}).equals(key) ? 1 : type, extras);
        // Marked as launched before saving, so the saved copy and the processed copy both carry
        // that flag.
        msg.launched = true;
        ResourceStrings.save(msg);
        process(msg, listenerRef.get());
    }

    @Override
    public void onResult(Map<String, Object> deep) {
        // The map is ignored when null or empty; otherwise it is printed, then stored as JSON if
        // no listener is held, or sent as the request params if one is.
        if (deep == null || deep.isEmpty()) {
            return;
        }
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + deep);
        if (listenerRef == null || listenerRef.get() == null) {
            String json = JsonBuilder.toJsonString(deep);
            if (!TextUtils.isEmpty(json)) {
                SettingsStore.getInstance().store(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            }
        } else {
            ApiRequest req = new ApiRequest.Builder()
                    .setToken(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setScopes(new String[]{})
                    .setUrl(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setParams(deep)
                    .build();
            listenerRef.get().dispatch(req);
        }
    }


    @Override
    public void onActivity(Activity act) {
        if (act == null) {
            return;
        }
        if (act.getIntent() == null) {
            return;
        }
        Log.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + act.getIntent());
        // The router sees every intent that is not null, whether or not the push extras checked
        // below are present.
        router.handleIntent(act, act.getIntent());
        Bundle extras = act.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // handleIntent runs only when the extras hold at least one of these two keys.
        if (extras.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || extras.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            handleIntent(act.getIntent(), 2);
        }
    }

    @Override
    public void reset() {
        // Without a listener, replaying would only cache the data again, so cached entries are
        // left in place.
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        String msStr = SettingsStore.getInstance()
                .get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
        if (!MapUtils.isEmpty(msStr)) {
            // Each key is cleared before its entry is replayed, so a stored entry is replayed at
            // most once even if processing throws; the message is handled before the deep-link
            // map.
            SettingsStore.getInstance().store(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
            process(ResourceStrings.parse(msStr), listenerRef.get());
        }
        String deep = SettingsStore.getInstance()
                .get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
        if (!TextUtils.isEmpty(deep)) {
            SettingsStore.getInstance().store(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
            onResult(JsonUtils.parseJsonMap(deep));
        }
    }

    @Override
    public void handle(ApiRequest req) {
        if (req == null) {
            return;
        }
        try {
            // On one URL, an analytics id is requested (handleCommand makes it the Reporter user
            // id) and then initPush is called; on another, req.params is logged as an analytics
            // event.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(req.url)) {
                PushRegistrar.fetchAnalyticsId(cmd -> handleCommand(cmd));
                PushRegistrar.initPush();
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(req.url)) {
                AnalyticsLogger.getInstance().logEvent(req.params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setListener(Callback listener) {
        super.setListener(listener);
        // A Throwable from FCMessageService.setCallback is logged rather than rethrown, so the
        // router still gets initialised below.
        try {
            FCMessageService.setCallback(listener);
        } catch (Throwable err) {
            Logger.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + err.getMessage());
        }
        router.init(AppTracker.getApplication(), this);
    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void trackEvent(BaseHandler base) {
        ResourceStrings.track(base);
    }

}
