/*
 * Plugin that links ad web views to the host's listener in both directions. Ad view callbacks
 * (messages, close, failure, warning, rejection) each become an ApiRequest dispatched to the
 * current listener, and requests coming back through handle() are routed to BridgeRegistry, either
 * broadcast to all bridges or sent to one URL. reset() must run before messages can flow: the
 * first call sets up debugging, the proxy server and the MessageSink, and later calls restart the
 * sink.
 */
package app.webbridge2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ad.touch.BridgeRegistry;
import ad.touch.AdShower;
import ad.touch.WebMessageBridge;

import ad.web.BaseAdView;
import ad.web.PageViewFactory;

import server.LocalFileHandler;
import server.ProxyServer;

import app.cache3.AppTracker;
import app.cache3.JsBridge;
import app.thread.MainThreadRunner;

import app.loader3.MessageSink;

import app.logging.Logger;

import app.plugin.BasePlugin;

import app.request2.ApiRequest;
import app.request2.ApiRequest.Builder;

public class WebBridge extends BasePlugin implements MessageSink.LoaderHost,
        BaseAdView.OnMessageListener {
    /**
     * Log tag used by every Logger call in this class except enableWebDebugging.
     */
    private static final String TAG = "";

    /**
     * Copies each entry into a JSONObject. On any failure it prints the stack trace and returns a
     * prefix joined to the exception message, so callers always get a string to put in the
     * request.
     */
    private String mapToJson(Map<String, Object> mapOfJSONObjects) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : mapOfJSONObjects.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            return jsonObject.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            return StringCodec.decode(new byte[]{}, new byte[]{}) + exception.getMessage();
        }
    }

    /**
     * Requests with an empty method are dropped. An empty URL broadcasts the formatted method to
     * every bridge; otherwise only the bridge for that URL receives it.
     */
    private void processRequest(ApiRequest request) throws JSONException {
        String payload;
        String targetUrl;
        if (TextUtils.isEmpty(request.method)) {
            return;
        }
        if (!TextUtils.isEmpty(request.url)) {
            targetUrl = request.url;
        } else {
            payload = JsBridge.format(request.method);
            BridgeRegistry.getInstance().broadcastAll(payload);
            return;
        }

        payload = JsBridge.format(request.method);
        BridgeRegistry.getInstance().sendTo(targetUrl, payload);
    }

    /**
     * Wraps the event name and data under two keys. On JSONException it logs and returns an empty
     * string, so onMessage still dispatches, just with an empty method.
     */
    private String buildEnvelope(String eventName, JSONObject data) {
        JSONObject env = new JSONObject();
        try {
            env.put(StringCodec.decode(new byte[]{}, new byte[]{}), eventName);
            env.put(StringCodec.decode(new byte[]{}, new byte[]{}), data);
        } catch (JSONException e) {
            Logger.logWarn(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + e.getLocalizedMessage());
            return "";
        }
        return env.toString();
    }

    /**
     * Any exception from the WebView call is logged, not rethrown, so reset() carries on.
     */
    private static void enableWebDebugging() {
        try {
            WebView.setWebContentsDebuggingEnabled(true);
        } catch (Exception e) {
            Logger.logWarn(StringCodec.decode(new byte[]{}, new byte[]{}), e.getLocalizedMessage());
        }
    }

    /**
     * Each callback returns silently when no listener is set.
     */
    @Override
    public void onMessage(String raw) {
        if (listenerRef.get() == null) {
            return;
        }
        ApiRequest req = new Builder()
                .setUrl(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setToken(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setScopes(new String[]{})
                .setMethod(StringCodec.decode(new byte[]{}, new byte[]{})).build();
        listenerRef.get().dispatch(req);
    }

    /**
     * Same request shape as onMessage, but no method is set.
     */
    @Override
    public void onClosed() {
        if (listenerRef.get() == null) {
            return;
        }
        ApiRequest req = new Builder()
                .setUrl(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setToken(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setScopes(new String[]{}).build();
        listenerRef.get().dispatch(req);
    }

    /**
     * Registers this object as the view's message listener before onAttach, so the callbacks in
     * this class receive its events. Any exception is only printed; the caller gets no sign of
     * failure.
     */
    public void attachView(ViewGroup container, String title, boolean isFeed) {
        try {
            PageViewFactory factory = PageViewFactory.getInstance();
            BaseAdView adView = factory.attachTo(container, title, isFeed);
            adView.setMessageListener(this);
            adView.onAttach(container.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The failure text travels as the request's method.
     */
    @Override
    public void onFailure(int errorCode, String message) {
        if (listenerRef.get() == null) {
            return;
        }
        ApiRequest req = new Builder()
                .setUrl(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setToken(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setScopes(new String[]{})
                .setMethod(message).build();
        listenerRef.get().dispatch(req);
    }

    /**
     * Code and message are packed into a JSON string used as the method, e.g. code 3 with message
     * "x" gives a two-key object carrying 3 and "x".
     */
    @Override
    public void onWarning(int code, String message) {
        if (listenerRef.get() == null) {
            return;
        }
        HashMap<String, Object> errorObj = new HashMap<>();
        errorObj.put(StringCodec.decode(new byte[]{}, new byte[]{}), code);
        errorObj.put(StringCodec.decode(new byte[]{}, new byte[]{}), message);
        ApiRequest req = new Builder()
                .setUrl(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setToken(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setScopes(new String[]{}).setMethod(mapToJson(errorObj)).build();
        listenerRef.get().dispatch(req);
    }

    /**
     * Builds the same two-key JSON shape as onWarning.
     */
    @Override
    public void onRejected(int code, String message) {
        if (listenerRef.get() == null) {
            return;
        }
        HashMap<String, Object> errorObj = new HashMap<>();
        errorObj.put(StringCodec.decode(new byte[]{}, new byte[]{}), code);
        errorObj.put(StringCodec.decode(new byte[]{}, new byte[]{}), message);
        ApiRequest req = new Builder()
                .setUrl(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setToken(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setScopes(new String[]{}).setMethod(mapToJson(errorObj)).build();
        listenerRef.get().dispatch(req);
    }

    /**
     * The first call does one-time setup and registers this object as the sink's host; each later
     * call stops the sink instead. Both paths then refresh and start the sink, in that order, and
     * pass the current listener to WebMessageBridge.
     */
    @Override
    public void reset() {
        if (!active) {
            // Set before the setup steps, so if a later step throws, the next reset takes the
            // stop-and-restart path rather than repeating setup.
            active = true;
            try {
                if (AppTracker.getConfig().isDebugEnabled()) {
                    // Posted to the main thread rather than run on the calling thread.
                    MainThreadRunner.runOnMainThread(() -> WebBridge.enableWebDebugging());
                }
            } catch (Exception e) {
                Logger.logDebug(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + e.getLocalizedMessage());
            }
            // Outside the try above, so a config failure here propagates to the caller.
            String debugTag = AppTracker.getConfig().getDebugTag();
            // The proxy starts when the debug tag is empty or differs, ignoring case, from the
            // decoded value.
            if (TextUtils.isEmpty(debugTag)
                    || !debugTag.equalsIgnoreCase(StringCodec.decode(new byte[]{}, new byte[]{}))) {
                ProxyServer.getInstance().start(new LocalFileHandler());
            }
            MessageSink.getInstance().init(this);
        } else {
            MessageSink.getInstance().stop();
        }
        MessageSink.getInstance().refresh();
        MessageSink.getInstance().start();
        WebMessageBridge.setHandler(listenerRef.get());
    }

    public void launchActivity(Class target) {
        if (target == null) {
            Logger.logWarn(TAG, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        try {
            // The type check builds an instance via newInstance, so the target needs an accessible
            // no-argument constructor; any failure is logged and nothing is shown.
            if (target.newInstance() instanceof Activity) {
                AdShower.showActivity(target);
                return;
            } else {
                Logger.logWarn(TAG, StringCodec.decode(new byte[]{}, new byte[]{}));
                return;
            }
        } catch (Exception e) {
            Logger.logWarn(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + e.getLocalizedMessage());
        }
    }

    /**
     * A null url throws NullPointerException. A URL equal to the decoded constant broadcasts the
     * raw method, while every other request goes through processRequest, which formats it first.
     */
    @Override
    public void handle(app.request2.ApiRequest request) {
        String url = request.url;
        if (url.equals(StringCodec.decode(new byte[]{}, new byte[]{}))) {
            BridgeRegistry.getInstance().broadcastAll(request.method);
        } else {
            try {
                processRequest(request);
            } catch (JSONException e) {
                Logger.logDebug(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onMessage(String targetUrl, String eventName, JSONObject payload) {
        if (listenerRef.get() == null) return;

        String envelope = buildEnvelope(eventName, payload);
        ApiRequest req = new Builder().setUrl(targetUrl).setToken(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setScopes(new String[]{}).setMethod(envelope).build();

        listenerRef.get().dispatch(req);
    }

    @Override
    public String getName() {
        return StringCodec.decode(new byte[]{}, new byte[]{});
    }
}
