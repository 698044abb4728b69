/*
 * Wraps the AppsFlyer SDK as one Sdk module. initAppsFlyer configures and inits the library once.
 * initialize then starts it and tracks progress in initStatus. send builds a conversion request
 * that ConversionSender either queues or sends at once. Three inner listeners take the library
 * callbacks: RequestHandler settles the start outcome and flushes queued requests on success,
 * DeepLinkHandler flattens a found deep link into an event map for the Tracker, and
 * ConversionHandler turns attribution data into a Tracker.Session merged with the one kept in
 * SettingsStore. initStatus, initStarted and startTimeMillis are shared between the synchronized
 * setup methods and these callbacks.
 */
package app.attribution;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache3.AppTracker;
import app.cache3.BridgeLog;
import app.cache5.SettingsStore;
import provider.ProviderConfig;
import app.util.MapUtils;

/**
 * An SDK integration module implementation
 */
public class AppsFlyerTracker implements Sdk {
    /**
     * Map keys decoded once at class load. The read helpers below look them up in attribution
     * data, and platformKey also names the platform entry of outgoing requests.
     */
    private static final String sourceKey = Strings.decode(new byte[]{},
            new byte[]{});
    private static final String platformKey = Strings.decode(new byte[]{},
            new byte[]{});
    private static final String deviceIdKey = Strings.decode(new byte[]{},
            new byte[]{});
    private static final String userIdKey = Strings.decode(new byte[]{}, new byte[]{});
    private static final String appVersionKey = Strings.decode(new byte[]{},
            new byte[]{});
    private static final String logTag = AppsFlyerTracker.class.getSimpleName();
    /**
     * May be null; every use in this class checks it first.
     */
    private final Tracker listener;
    /**
     * Reference point for the elapsed-time figures in the conversion callbacks. Both initAppsFlyer
     * and initialize reset it, so durations count from whichever ran last.
     */
    private long startTimeMillis;
    /**
     * Set to true only by RequestHandler.onSuccess and never cleared here. Until then send queues
     * requests instead of sending them.
     */
    private final AtomicBoolean initStarted;
    private final AtomicInteger initStatus;
    /**
     * One-shot guard so that initAppsFlyer configures and inits the library at most once per
     * tracker.
     */
    private final AtomicBoolean initCalled;
    /**
     * Held weakly so the tracker does not keep the caller's context alive. initialize treats a
     * cleared reference as grounds to start again.
     */
    private WeakReference<Context> contextRef;
    /**
     * AppsFlyer device UID, captured right after init and used as the session id of each
     * conversion session.
     */
    private AtomicReference<String> appsFlyerUid;

    AppsFlyerTracker(Tracker listener) {
        this.startTimeMillis = 0;
        this.initStarted = new AtomicBoolean(false);
        // 0: not started, 1: starting, 2: started, 3: failed
        this.initStatus = new AtomicInteger(0);
        this.initCalled = new AtomicBoolean(false);
        this.contextRef = new WeakReference<>(null);
        this.appsFlyerUid = new AtomicReference<>(null);
        this.listener = listener;
    }

    /**
     * Returns the source entry only when it is a String; a missing key or a value of another type,
     * such as a number, gives null. The other read helpers follow the same rule for their own
     * keys.
     */
    private String readSource(Map<String, Object> map) {
        Object value = map.get(sourceKey);
        if (!(value instanceof String)) {
            return null;
        }
        return (String) value;
    }

    private String readAppVersion(Map<String, Object> map) {
        Object value = map.get(appVersionKey);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    /**
     * Assembles one conversion request from SettingsStore, the event name and AppTracker. Missing
     * stored strings become empty strings, so those two keys are always present. The stored number
     * and the event name are added only when non-null, and the extra value only when non-empty.
     * Example: a null eventName, no stored number and no extra value give a map with just the two
     * string entries.
     */
    private ConversionSender.Request buildRequest(String eventName) {
        Map<String, Object> params = new HashMap<>();
        String platform = SettingsStore.getInstance()
                .get(Strings.decode(new byte[]{}, new byte[]{}),
                String.class);
        params.put(platformKey, platform == null ? "" : platform);
        String storedText = SettingsStore.getInstance()
                .get(Strings.decode(new byte[]{}, new byte[]{}),
                String.class);
        params.put(Strings.decode(new byte[]{}, new byte[]{}), storedText != null ? storedText : "");
        Integer storedNumber = SettingsStore.getInstance()
                .get(Strings.decode(new byte[]{}, new byte[]{}), int.class);
        if (storedNumber != null) {
            params.put(Strings.decode(new byte[]{},
                    new byte[]{}), storedNumber);
        }
        if (eventName != null) {
            params.put(Strings.decode(new byte[]{}, new byte[]{}), eventName);
        }
        String extraValue = AppTracker.getInstance().getExtraValue();
        if (!TextUtils.isEmpty(extraValue)) {
            params.put(Strings.decode(new byte[]{},
                    new byte[]{}), extraValue);
        }
        return new ConversionSender.Request()
                .setName(Strings.decode(new byte[]{},
                new byte[]{})).setParams(params);
    }

    private String readDeviceId(Map<String, Object> map) {
        Object value = map.get(deviceIdKey);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    private String readPlatform(Map<String, Object> map) {
        Object value = map.get(platformKey);
        if (!(value instanceof String)) {
            return null;
        }
        return (String) value;
    }

    private String readUserId(Map<String, Object> map) {
        Object value = map.get(userIdKey);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    /**
     * Checks whether the required class can be loaded.
     */
    boolean isSdkAvailable() {
        // Looks the class up by name, so a build without the library skips every entry point
        // instead of failing on first use. A miss is logged each time the check runs.
        try {
            Class.forName(Strings.decode(new byte[]{},
                    new byte[]{}));
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(logTag, e.getMessage());
            return false;
        }
    }

    static String getTag() {
        return logTag;
    }

    /**
     * Try to initialize the SDK if needed.
     */
    public synchronized void initAppsFlyer(Context context, ProviderConfig config) {
        // Guards run in a fixed order: library present, non-null inputs, non-empty dev key, then
        // the one-shot flag. A call rejected by the first three leaves initCalled false, so a
        // later call can still succeed.
        if (!isSdkAvailable()) {
            return;
        }

        if (context == null || config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.getDevKey())) {
            Log.e(getTag(), Strings.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // only initialize when it's not initialized
        if (initCalled.getAndSet(true)) {
            return;
        }

        // Timing starts here, so a conversion callback that arrives before initialize still
        // reports a duration measured from init.
        startTimeMillis = System.currentTimeMillis();
        AppsFlyerLib instance = AppsFlyerLib.getInstance();
        instance.setHost("", Strings.decode(new byte[]{}, new byte[]{}));
        instance.setDebugLog(true);
        // A minimum of zero seconds between sessions lets every start count as a new session.
        instance.setMinTimeBetweenSessions(0);

        // Registered before init, so the handler is already attached when init and the later start
        // run.
        instance.subscribeForDeepLink(new DeepLinkHandler());

        // The application context is passed rather than the caller's, so the library is not handed
        // an Activity.
        instance.init(config.getDevKey(), new ConversionHandler(), context.getApplicationContext());
        // Read right after init and cached for ConversionHandler, which uses it as the session id.
        String uid = instance.getAppsFlyerUID(context.getApplicationContext());
        appsFlyerUid.set(uid);
    }

    @Override
    public synchronized void initialize(Context context, ProviderConfig config) {
        // Repeats initAppsFlyer's guards so an unusable call returns before it touches initStatus
        // or contextRef.
        if (!isSdkAvailable()) {
            return;
        }

        if (context == null || config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.getDevKey())) {
            Log.e(getTag(), Strings.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // try initializing if it's not initialized yet
        if (!initCalled.get()) {
            initAppsFlyer(context, config);
        }

        // Already started and the context still reachable: nothing to do. A status of 2 whose
        // context has been cleared falls through and starts again.
        int currentStatus = initStatus.get();
        if (currentStatus == 2
                && contextRef.get() != null) {
            return;
        }

        // getAndSet writes 1 whatever the outcome, so a failed (3) or reset status becomes
        // "starting" before the comparison. The call returns only when a start was already running
        // for this same context. Example: a previous status of 1 with a different context carries
        // on and calls start again.
        if (initStatus.getAndSet(1) == 1
                && contextRef.get() == context) {
            return;
        }

        // Recorded only after deciding to start, so the checks above compare against the context
        // of the previous start.
        contextRef = new WeakReference<>(context);

        Log.d(getTag(), Strings.decode(new byte[]{}, new byte[]{}));

        Callback.dispatch(Strings.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
            {
                put(Strings.decode(new byte[]{}, new byte[]{}), config.getDevKey());
            }
        });
        BridgeLog.log(Strings.decode(new byte[]{}, new byte[]{}));

        // Timing restarts for the start request, so later elapsed values count from here.
        startTimeMillis = System.currentTimeMillis();
        // The outcome arrives later in RequestHandler, which moves initStatus to 2 or 3.
        AppsFlyerLib.getInstance().start(context, config.getDevKey(), new RequestHandler());
        BridgeLog.log(Strings.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public boolean isInitialized() {
        // True only after a start succeeded and no later initialize call has moved the status back
        // to 1.
        return initStatus.get() == 2;
    }

    @Override
    public void send(String eventName) {
        if (!isSdkAvailable()) {
            return;
        }

        BridgeLog.log(Strings.decode(new byte[]{}, new byte[]{}));

        // A request made before a successful start, or while AppTracker has no Application, is
        // queued. RequestHandler.onSuccess sets initStarted and asks ConversionSender to retry the
        // queue.
        ConversionSender.Request request = buildRequest(eventName);
        Application application = AppTracker.getApplication();
        if (!initStarted.get() || application == null) {
            ConversionSender.getInstance().enqueue(request);
        } else {
            ConversionSender.getInstance().send(application.getApplicationContext(), request);
        }

        BridgeLog.log(Strings.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Receives the result of the start call in initialize. It is the only place that sets
     * initStatus to 2 or 3 and the only writer of initStarted.
     */
    private class RequestHandler implements AppsFlyerRequestListener {

        @Override
        public void onError(int errorCode, @NonNull String errorDesc) {
            Log.e(getTag(), Strings.decode(new byte[]{}, new byte[]{}) + errorDesc);

            // Marking failure lets the next initialize call pass its status checks and start
            // again.
            initStatus.set(3);

            if (listener != null) {
                listener.reportStatus(errorDesc);
            }

            Callback.dispatch(Strings.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
                {
                    put(Strings.decode(new byte[]{}, new byte[]{}), errorDesc);
                }
            });
        }

        @Override
        public void onSuccess() {
            Log.d(getTag(), Strings.decode(new byte[]{}, new byte[]{}));

            initStatus.set(2);

            if (listener != null) {
                // A null status tells the listener the start succeeded, as opposed to the error
                // text that onError passes.
                listener.reportStatus(null);
            }

            Callback.dispatch(Strings.decode(new byte[]{}, new byte[]{}), null);
            initStarted.set(true); // sdk is successfully inited
            // initStarted is set before the retry, so requests sent from this point go straight to
            // ConversionSender.send instead of joining the queue being flushed.
            Application application = AppTracker.getApplication();
            if (application != null) {
                ConversionSender.getInstance().retryPending(application.getApplicationContext());
            }
        }
    }

    private class DeepLinkHandler implements DeepLinkListener {

        /**
         * Copies the five sub-parameters and skips empty ones. Each key is a shared prefix
         * followed by the index: a non-empty getAfSub3 value is stored under the prefix plus 3. An
         * index with no value leaves a gap rather than shifting later ones down.
         */
        private void addSubParams(@NonNull DeepLink deepLink, @NonNull Map<String, Object> data) {
            for (int i = 1; i < 6; ++i) {
                String value = null;
                switch (i) {
                    case 1:
                        value = deepLink.getAfSub1();
                        break;
                    case 2:
                        value = deepLink.getAfSub2();
                        break;
                    case 3:
                        value = deepLink.getAfSub3();
                        break;
                    case 4:
                        value = deepLink.getAfSub4();
                        break;
                    case 5:
                        value = deepLink.getAfSub5();
                        break;
                }

                if (!MapUtils.isEmpty(value)) {
                    String key = Strings.decode(new byte[]{}, new byte[]{}) + i;
                    data.put(key, value);
                }
            }
        }

        /**
         * Treats the deep link value as a URI and copies each query parameter into data under its
         * own name. getQueryParameter returns the first decoded value when a name repeats, and a
         * name equal to a key already in data replaces that entry. Android's Uri throws
         * UnsupportedOperationException when asked for the query names of an opaque URI; the catch
         * turns that into a skipped step.
         */
        private void addQueryParams(@NonNull DeepLink deepLink, @NonNull Map<String, Object> data) {
            String deepLinkValue = deepLink.getDeepLinkValue();
            if (MapUtils.isEmpty(deepLinkValue)) {
                return;
            }

            try {
                Uri uri = Uri.parse(deepLinkValue);
                if (uri == null) {
                    return;
                }

                Set<String> queryNames = uri.getQueryParameterNames();
                if (MapUtils.isEmpty(queryNames)) {
                    return;
                }

                for (String name : queryNames) {
                    String value = uri.getQueryParameter(name);
                    if (value == null) {
                        continue;
                    }
                    data.put(name, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeepLinking(@NonNull DeepLinkResult result) {
            Log.d(getTag(), Strings.decode(new byte[]{}, new byte[]{}) + result);

            // Only a FOUND result that carries a deep link becomes an event. Other results are
            // logged above and dropped.
            DeepLinkResult.Status status = result.getStatus();
            if (DeepLinkResult.Status.FOUND != status) {
                return;
            }

            DeepLink deepLink = result.getDeepLink();
            if (deepLink == null) {
                return;
            }

            // The deep link value is stored even when null or empty, while the optional fields
            // below are added only when non-empty.
            java.util.Map<String, Object> deepLinkData = new HashMap<>();
            deepLinkData.put(Strings.decode(new byte[]{}, new byte[]{}), deepLink.getDeepLinkValue());

            String mediaSource = deepLink.getMediaSource();
            if (!MapUtils.isEmpty(mediaSource)) {
                deepLinkData.put(Strings.decode(new byte[]{}, new byte[]{}), mediaSource);
            }

            String matchType = deepLink.getMatchType();
            if (!MapUtils.isEmpty(matchType)) {
                deepLinkData.put(Strings.decode(new byte[]{}, new byte[]{}), matchType);
            }

            String clickHttpReferrer = deepLink.getClickHttpReferrer();
            if (!MapUtils.isEmpty(clickHttpReferrer)) {
                deepLinkData.put(Strings.decode(new byte[]{}, new byte[]{}), clickHttpReferrer);
            }

            String campaign = deepLink.getCampaign();
            if (!MapUtils.isEmpty(campaign)) {
                deepLinkData.put(Strings.decode(new byte[]{}, new byte[]{}), campaign);
            }

            String campaignId = deepLink.getCampaignId();
            if (!MapUtils.isEmpty(campaignId)) {
                deepLinkData.put(Strings.decode(new byte[]{}, new byte[]{}), campaignId);
            }

            // Since isDeferred is a Boolean, absence shows as null, and an explicit false is still
            // recorded.
            Boolean isDeferred = deepLink.isDeferred();
            if (isDeferred != null) {
                deepLinkData.put(Strings.decode(new byte[]{}, new byte[]{}), isDeferred);
            }

            // Sub-parameters are added before query parameters, so a query name that clashes with
            // an earlier key overwrites it.
            addSubParams(deepLink, deepLinkData);
            addQueryParams(deepLink, deepLinkData);

            // event type of a deep link event
            deepLinkData.put(Strings.decode(new byte[]{}, new byte[]{}), 4);

            // The event type marker above is written last, so no query parameter can replace it.
            // The map reaches the listener only if one was supplied.
            if (listener != null) {
                listener.trackEvent(deepLinkData);
            }
        }
    }

    /**
     * Receives conversion-data callbacks registered at init. A success becomes a stored, merged
     * session; a failure is only logged and dispatched.
     */
    private class ConversionHandler implements AppsFlyerConversionListener {

        @Override
        public void onConversionDataSuccess(java.util.Map<String, Object> attributionData) {
            // Null or empty attribution data produces no session, no store and no dispatch.
            if (MapUtils.isEmpty(attributionData)) {
                return;
            }

            // Measured from startTimeMillis. Example: init at 1000 ms and data at 3500 ms gives
            // 2500. If initialize ran in between, the value is measured from that later start
            // instead.
            final long elapsedTimMillis = System.currentTimeMillis() - startTimeMillis;
            final String attrData = toJson(attributionData);
            Log.d(getTag(), Strings.decode(new byte[]{}, new byte[]{}) + elapsedTimMillis + Strings.decode(new byte[]{}, new byte[]{}) + attrData);

            // Skipped inside reportConversion when toJson returned null.
            reportConversion(attrData);

            Tracker.Session session = new Tracker.Session();
            // The session id comes from the UID cached in initAppsFlyer. Each read helper leaves
            // its field null when the key is missing or its value is not a String.
            session.setSessionId(appsFlyerUid.get());
            session.setDeviceId(readDeviceId(attributionData));
            session.setUserId(readUserId(attributionData));
            session.setAppVersion(readAppVersion(attributionData));
            session.setPlatform(readPlatform(attributionData));
            session.setSource(readSource(attributionData));

            // The campaign field holds the whole attribution map as JSON text, or null if that
            // conversion failed.
            session.setCampaign(attrData);
            Tracker.Session finalSession = session;

            // When a previously stored session can be parsed, the new session is merged into it,
            // and that merged object is what gets stored and reported. Otherwise the new session
            // is used as is.
            Tracker.Session prevSession = Tracker.Session.fromJson(SettingsStore.getInstance().get(Strings.decode(new byte[]{}, new byte[]{}), String.class));

            if (prevSession != null) {
                prevSession.merge(session);
                finalSession = prevSession;
            }

            // Three entries are written back: the full session text, its best id and its status.
            // Later reads and merges therefore see the latest result.
            SettingsStore.getInstance().store(Strings.decode(new byte[]{}, new byte[]{}), finalSession.toString());
            SettingsStore.getInstance().store(Strings.decode(new byte[]{}, new byte[]{}), finalSession.getBestId());
            SettingsStore.getInstance().store(Strings.decode(new byte[]{}, new byte[]{}), finalSession.getStatus());

            if (listener != null) {
                listener.trackSession(finalSession, elapsedTimMillis);
            }

            logResult(finalSession, elapsedTimMillis);
        }

        /**
         * p is the elapsed time in milliseconds computed by the caller.
         */
        private void logResult(final Tracker.Session session, final long p) {
            Callback.dispatch(Strings.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
                {
                    put(Strings.decode(new byte[]{}, new byte[]{}), session.getBestId());
                    put(Strings.decode(new byte[]{}, new byte[]{}), session.getSource());
                    put(Strings.decode(new byte[]{}, new byte[]{}), session.toString());
                    put(Strings.decode(new byte[]{}, new byte[]{}), p);
                }
            });
        }

        /**
         * Skips entries with a null or empty key. With Android's org.json, a null value removes
         * the key instead of storing it. A value JSONObject rejects, such as a non-finite double,
         * makes the whole conversion return null.
         */
        private String toJson(Map<String, Object> attributionData) {
            if (MapUtils.isEmpty(attributionData)) {
                return null;
            }

            try {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : attributionData.entrySet()) {
                    if (TextUtils.isEmpty(entry.getKey())) {
                        continue;
                    }

                    json.put(entry.getKey(), entry.getValue());
                }

                return json.toString();
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public void onConversionDataFail(String errMsg) {
            // Both failure callbacks log the time elapsed since startTimeMillis and dispatch the
            // message. They leave initStatus and the stored session untouched.
            Log.e(getTag(), Strings.decode(new byte[]{}, new byte[]{}) + errMsg + Strings.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startTimeMillis));

            Callback.dispatch(Strings.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
                {
                    put(Strings.decode(new byte[]{}, new byte[]{}), errMsg);
                }
            });
        }

        @Override
        public void onAttributionFailure(String errMsg) {
            Log.e(getTag(), Strings.decode(new byte[]{}, new byte[]{}) + errMsg + Strings.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startTimeMillis));

            Callback.dispatch(Strings.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
                {
                    put(Strings.decode(new byte[]{}, new byte[]{}), errMsg);
                }
            });
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            // App-open attribution is acknowledged with a dispatch that carries no data.
            Callback.dispatch(Strings.decode(new byte[]{}, new byte[]{}), null);
        }

        /**
         * Dispatches the conversion data as an event.
         */
        private void reportConversion(final String data) {
            try {
                // A null or empty JSON string, which toJson returns on empty input or a
                // JSONException, is not dispatched. Any exception from the dispatch is logged
                // rather than escaping the callback.
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                Callback.dispatch(Strings.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
                    {
                        put(Strings.decode(new byte[]{}, new byte[]{}), data);
                    }
                });
            } catch (Exception e) {
                Log.e(getTag(), Strings.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            }
        }
    }
}
