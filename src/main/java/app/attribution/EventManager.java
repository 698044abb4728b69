/*
 * Routes attribution events, status reports and session updates to a host callback, and manages
 * lazily created provider SDK wrappers. Callers register ProviderConfig objects with
 * registerProvider, then call initSdks to create and initialize one Sdk per registered type using
 * the current activity, and sendToSdks to forward data to type 1 SDKs. Each Sdk is built with this
 * manager, which implements Tracker. trackEvent, reportStatus and trackSession each wrap their
 * data in an ApiRequest for the callback set by setCallback, and trackSession also updates
 * Reporter. As a process-wide singleton, its providers, SDK cache and callback are shared by every
 * caller.
 */
package app.attribution;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.adjust.AdjustTracker;
import app.cache3.AppTracker;
import app.callback.Callback;
import provider.ProviderConfig;
import app.device4.Reporter;
import app.request2.ApiRequest;
import app.util.MapUtils;

public class EventManager implements Tracker {
    private static final String TAG = Strings.decode(new byte[]{}, new byte[]{});
    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still create
     * just one instance.
     */
    private static EventManager instance;
    /**
     * Cache of created Sdk instances keyed by provider type, filled only by getSdk, so initSdks
     * and sendToSdks reuse the same instance for a type.
     */
    private final HashMap<Integer, Sdk> sdks = new HashMap<>();
    /**
     * Registered configs keyed by provider type; registering a second config with the same type
     * replaces the first.
     */
    private Map<Integer, ProviderConfig> providers = new HashMap<>();
    /**
     * Held weakly so the manager does not keep the callback alive; once it is collected, requests
     * are dropped without error.
     */
    private WeakReference<Callback> callback;
    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }
    /**
     * Returns the cached Sdk for a type, creating and caching it on first use: type 1 builds an
     * AppsFlyerTracker, type 2 an AdjustTracker. Type 0 and any other type yield null and are not
     * cached, and callers treat that null as an unsupported provider. Synchronized so two threads
     * cannot create two instances for one type.
     */
    private synchronized Sdk getSdk(int type) {
        Sdk sdk = null;
        if (type == 0) {
            // do nothing
        } else {
            sdk = sdks.get(type);
            if (sdk != null) {
                return sdk;
            } else if (type == 1) {
                sdk = new AppsFlyerTracker(this);
                sdks.put(type, sdk);
            } else if (type == 2) {
                sdk = new AdjustTracker(this);
                sdks.put(type, sdk);
            }
        }
        return sdk;
    }
    /**
     * Parameter maps that MapUtils.isEmpty reports as empty are dropped before logging; otherwise
     * the map becomes the request params, and nothing is sent unless a live callback is set.
     */
    @Override
    public void trackEvent(Map<String, Object> params) {
        if (MapUtils.isEmpty(params)) {
            return;
        }
        Log.d(TAG, Strings.decode(new byte[]{}, new byte[]{})+params);
        if (callback != null && callback.get() != null) {
            ApiRequest apiRequest = new ApiRequest.Builder()
                    .setMethod(Strings.decode(new byte[]{}, new byte[]{}))
                    .setScopes(new String[]{})
                    .setUrl(Strings.decode(new byte[]{}, new byte[]{}))
                    .setParams(params).build();
            callback.get().handle(apiRequest);
        }
    }
    /**
     * Only whether reason is empty matters here: it selects one of two URLs, and the reason text
     * is not added to the request.
     */
    @Override
    public void reportStatus(String reason) {
        if (callback != null && callback.get() != null) {
            ApiRequest.Builder apiBuilder = new ApiRequest.Builder()
                    .setMethod(Strings.decode(new byte[]{}, new byte[]{}))
                    .setScopes(new String[]{});
            if (MapUtils.isEmptyString(reason)) {
                apiBuilder.setUrl(Strings.decode(new byte[]{}, new byte[]{}));
            } else {
                apiBuilder.setUrl(Strings.decode(new byte[]{}, new byte[]{}));
            }
            ApiRequest apiRequest = apiBuilder.build();
            callback.get().handle(apiRequest);
        }
    }
    /**
     * Ignores null sessions and those whose getStatus is 0. Otherwise it first pushes an EventData
     * built from the session to Reporter, which happens even with no callback, then sends the
     * session's toJsonString output as the request token to a live callback.
     */
    @Override
    public void trackSession(Session session, long lastEventTime) {
        if (session == null || session.getStatus() == 0) {
            return;
        }
        Reporter.EventData eventData = new Reporter.EventData();
        eventData.code = session.getStatus();
        eventData.appVersion = session.getBestId();
        eventData.name = session.getDeviceId();
        eventData.deviceId = session.getUserId();
        eventData.osVersion = session.getAppVersion();
        eventData.model = session.getPlatform();
        eventData.locale = session.getCampaign();
        eventData.packageName = session.getSessionId();
        // The session id comes from the AppTracker config, not from the session, and stays unset
        // when no config exists.
        if (AppTracker.getConfig() != null) {
            eventData.sessionId = AppTracker.getConfig().getSessionId();
        }
        dispatch(eventData);
        if (callback != null && callback.get() != null) {
            ApiRequest apiRequest = new ApiRequest.Builder()
                    .setMethod(Strings.decode(new byte[]{}, new byte[]{}))
                    .setScopes(new String[]{})
                    .setUrl(Strings.decode(new byte[]{}, new byte[]{}))
                    .setToken(session.toJsonString()).build();
            callback.get().handle(apiRequest);
        }
    }
    /**
     * Forwards data only to SDKs of registered type 1 configs; other types are skipped. getSdk
     * creates the Sdk on demand, so this works before initSdks has run, though the SDK may then be
     * uninitialized.
     */
    public void sendToSdks(String data) {
        if (providers == null) {
            return;
        }
        for (ProviderConfig config : providers.values()) {
            if (config.getType() != 1) {
                continue;
            }
            Sdk sdk = getSdk(config.getType());
            if (sdk == null) {
                Log.e(TAG, Strings.decode(new byte[]{}, new byte[]{}) + config.getType());
                return;
            }
            sdk.send(data);
        }
    }
    /**
     * Initializes one Sdk per registered config in HashMap iteration order. An unsupported type or
     * a missing current activity ends the whole loop, leaving later configs untouched; a later
     * call resumes, because SDKs that report isInitialized are skipped.
     */
    public void initSdks() {
        if (providers == null) {
            Log.e(TAG, Strings.decode(new byte[]{}, new byte[]{}));
            return;
        }
        Sdk sdk;
        for (ProviderConfig config : providers.values()) {
            sdk = getSdk(config.getType());
            if (sdk == null) {
                Log.e(TAG, Strings.decode(new byte[]{}, new byte[]{}) + config.getType());
                return;
            }
            if (sdk.isInitialized()) {
                Log.d(TAG, Strings.decode(new byte[]{}, new byte[]{}));
                continue;
            }
            Activity activity = AppTracker.getCurrentActivity();
            if (activity == null) {
                return;
            }
            sdk.initialize(activity, config);
        }
    }
    private void dispatch(Reporter.EventData eventData) {
        if (eventData == null) {
            return;
        }
        Reporter.updateData(eventData);
    }
    /**
     * Null configs are ignored; a registered config only takes effect once initSdks or sendToSdks
     * runs.
     */
    public void registerProvider(Context context, ProviderConfig config) {
        if (config == null) {
            return;
        }
        providers.put(config.getType(), config);
    }
    /**
     * Replaces any earlier callback; passing null yields a reference whose get returns null, which
     * the senders treat as no callback.
     */
    public void setCallback(Callback callback) {
        this.callback = new WeakReference<>(callback);
    }
}
