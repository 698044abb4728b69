/*
 * Connects a WebView page to native ad handling and to HTTP on the page's behalf. postMessage
 * parses a JSON message into an action and optional params, then passes it to an AdShower helper
 * or to the listener. Other JavaScript methods open URLs or store pages, or run GET/POST requests
 * through one shared OkHttpClient. HTTP results are wrapped by buildResponse into a script that is
 * evaluated in the same webView, keyed by the caller's callbackId. release runs flushQueue, which
 * calls reset when the inherited ready flag is set; reset either clears that flag or sets it,
 * depending on whether the page has loaded.
 */
package ad.touch;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache3.AppTracker;
import app.loader3.SyncManager;
import app.loader3.SyncService;
import app.log2.EventReporter;
import app.logging.CallerInfo;
import app.logging.JsonBuilder;
import app.logging.Logger;
import app.request2.Item;
import app.webbridge2.StringCodec;
import device.DeviceUtils2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JavaScript interface exposed to the WebView: dispatches posted messages to their handlers
 * and performs HTTP requests on behalf of the page.
 */
public class JsBridge extends app.jsbridge.JsBridge {

    private static final String TAG = "";

    /**
     * Created once per bridge instance and shared by get, post and every ResponseCallback.
     */
    private OkHttpClient httpClient;

    {
        // Set in an instance initializer, so the client exists before any JavaScript call can
        // reach get or post.
        httpClient = new OkHttpClient();
    }

    @Override
    @JavascriptInterface
    public void postMessage(String message) {

        // A null or empty message is logged and dropped before any parsing.
        if (TextUtils.isEmpty(message)) {
            Logger.logDebug(TAG, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        JSONObject jsonObject;
        String action;
        JSONObject params;

        try {
            // optString and optJSONObject do not throw on missing keys, so params may be null and
            // is passed to the handlers unchanged.
            jsonObject = new JSONObject(message);
            action = jsonObject.optString(StringCodec.decode(new byte[]{6}, new byte[]{}));
            params = jsonObject.optJSONObject(StringCodec.decode(new byte[]{}, new byte[]{}));
        } catch (JSONException ex) {
            // Malformed JSON is logged together with the raw message, and nothing is dispatched.
            Logger.logErrorQuiet(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + message, ex);
            return;
        }

        // The null check only decides what this log line names, either the view path or the sort
        // index. The handlers below still receive posConfig as it is.
        if (posConfig == null) {
            Logger.logInfo(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + webView.getPath() + StringCodec.decode(new byte[]{}, new byte[]{}) + action);
        } else {
            Logger.logInfo(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + posConfig.getSortIndex() + StringCodec.decode(new byte[]{}, new byte[]{}) + action);
        }

        // Dispatch the action to its handler; unknown actions are passed on to the listener.
        if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.trackAd(posConfig, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            // This branch and the other AdView branches require webView to be an AdView; otherwise
            // the cast throws ClassCastException.
            AdShower.openDialog((AdView) webView, posConfig, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.openWithReporter(posConfig, reporter, tracker, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.showBanner((AdView) webView, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.hideBanner((AdView) webView, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.showSplash((AdView) webView, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.renderInContainer(posConfig, ((AdView) webView).getContainer(), params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            // This action takes one of two paths depending on whether params carries a given key.
            // Null params always goes to showOverlay.
            if (params != null && params.has(StringCodec.decode(new byte[]{}, new byte[]{}))) {
                AdShower.loadInContainer(posConfig, ((AdView) webView).getContainer(), params);
            } else {
                AdShower.showOverlay(posConfig, params);
            }
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.reportAd(posConfig, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.closeAd(posConfig, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            AdShower.updateItem(posConfig, params);
        } else if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(action)) {
            // For this action, when no listener target exists, the attached flag is set instead of
            // forwarding the message.
            if (listener != null && listener.get() != null) {
                listener.get().onMessage(action, params);
            } else {
                attached.set(true);
            }
        } else {
            // Any other action goes to the listener if one is present; otherwise it is dropped
            // without logging.
            if (listener != null && listener.get() != null) {
                listener.get().onMessage(action, params);
            }
        }
    }

    @Override
    public void reset() {
        // On a loaded page, ready is cleared, a timestamped event is sent, and the dialog is
        // dismissed, then restored only while enabled. On a page that has not loaded, only ready
        // is set and an event is sent. That later makes flushQueue call reset again.
        if (webView.isLoaded()) {
            ready.set(false);
            // The timestamp is stored as a string, since it is built by concatenating "" with
            // System.currentTimeMillis().
            EventReporter.send(posConfig, JsonBuilder.build(posConfig, StringCodec.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {{
                put(StringCodec.decode(new byte[]{}, new byte[]{}), "" + System.currentTimeMillis());
            }}));
            BaseDialog.dismiss((AdView) webView, posConfig);
            if (enabled.get()) {
                BaseDialog.restore((AdView) webView, posConfig);
            }
        } else {
            ready.set(true);
            EventReporter.send(posConfig, JsonBuilder.build(posConfig, StringCodec.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {{
                put(StringCodec.decode(new byte[]{}, new byte[]{}), "" + System.currentTimeMillis());
            }}));
        }
    }

    @JavascriptInterface
    public void openBrowser(String url, String pkg, String deepLink) {

        String validationError = null;
        // Arguments are checked in order: url, then pkg, then deepLink. Only the first missing one
        // is reported, together with the calling file and method.
        if (TextUtils.isEmpty(url)) {
            validationError = StringCodec.decode(new byte[]{}, new byte[]{});
        } else if (TextUtils.isEmpty(pkg)) {
            validationError = StringCodec.decode(new byte[]{}, new byte[]{});
        } else if (TextUtils.isEmpty(deepLink)) {
            validationError = StringCodec.decode(new byte[]{}, new byte[]{});
        }

        if (validationError != null) {
            EventReporter.reportDetails(this.posConfig, validationError, CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return;
        }

        // Runs only when all three values are non-empty.
        tracker.report(url, pkg, deepLink);
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        // Needs both a URL and a tracked Application, because the view intent is started from the
        // application context.
        if (TextUtils.isEmpty(url) || AppTracker.getApplication() == null) {
            String errorMessage = StringCodec.decode(new byte[]{}, new byte[]{});
            EventReporter.reportDetails(this.posConfig, errorMessage, CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return;
        }

        Intent intent = DeviceUtils2.createViewIntent(url);
        AppTracker.getApplication().getApplicationContext().startActivity(intent);
    }

    @JavascriptInterface
    public void openGp(String pkg, String referrer) {

        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(referrer)) {
            // The message format argument depends only on whether pkg is null. An empty pkg or a
            // missing referrer gets the same argument as a present pkg.
            String errorMessage = String.format(StringCodec.decode(new byte[]{}, new byte[]{}), pkg == null ? StringCodec.decode(new byte[]{}, new byte[]{}) : StringCodec.decode(new byte[]{}, new byte[]{}));
            EventReporter.reportDetails(this.posConfig, errorMessage, CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return;
        }

        this.reporter.openStore(pkg, referrer);
    }

    @JavascriptInterface
    public void get(String callbackId, String url, String paramsJson, String async) {

        // Header names come from the page's JSON, with keys lowercased by parseParams.
        Headers params = parseParams(paramsJson);

        Request request = new Request.Builder().url(url).headers(params).build();

        // Runs synchronously only when async is given and is not "true".
        if (TextUtils.isEmpty(async) || Boolean.parseBoolean(async)) {
            // The async path returns at once, and ResponseCallback delivers the result later from
            // an OkHttp thread. The sync branch below blocks the thread that made the JavaScript
            // call until the response arrives.
            httpClient.newCall(request).enqueue(new ResponseCallback(callbackId));
        } else {
            String path;
            try {
                // An IOException is turned into status code 500 with the exception message as
                // body, so the page still gets a result for its callbackId.
                Response response = httpClient.newCall(request).execute();
                path = buildResponse(StringCodec.decode(new byte[]{}, new byte[]{}), response.code(), response.body().string(), callbackId);
            } catch (IOException ex) {
                path = buildResponse(StringCodec.decode(new byte[]{}, new byte[]{}), 500, ex.getMessage(), callbackId);
            }
            // The script built by buildResponse is run in the page, in the same way as in the
            // async callback.
            app.cache3.JsBridge.evaluate(webView, path);
        }
    }

    @JavascriptInterface
    public void post(String callbackId, String url, String paramsJson, String body, String async) {
        Logger.logInfo(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + callbackId + StringCodec.decode(new byte[]{}, new byte[]{}) + url);

        Headers params = parseParams(paramsJson);

        // The media type comes from one header in params when that header is non-empty, and from a
        // fixed default otherwise.
        MediaType mediaType = TextUtils.isEmpty(params.get(StringCodec.decode(new byte[]{}, new byte[]{}))) ? MediaType.parse(StringCodec.decode(new byte[]{}, new byte[]{})) : MediaType.parse(params.get(StringCodec.decode(new byte[]{}, new byte[]{})));
        // Same rule as get: async defaults to true. Because Boolean.parseBoolean returns true only
        // for "true" ignoring case, "false" or "yes" both make the call synchronous.
        boolean runAsync = true;

        if (!TextUtils.isEmpty(async)) {
            runAsync = Boolean.parseBoolean(async);
        }

        RequestBody payload = RequestBody.create(mediaType, body);
        // The headers, including the one used for the media type, are also sent as request
        // headers.
        Request request = new Request.Builder().url(url).headers(params).post(payload).build();

        if (!runAsync) {
            String path;
            try {
                Response response = httpClient.newCall(request).execute();
                path = buildResponse(StringCodec.decode(new byte[]{}, new byte[]{}), response.code(), response.body().string(), callbackId);
            } catch (IOException ex) {
                path = buildResponse(StringCodec.decode(new byte[]{}, new byte[]{}), 500, ex.getMessage(), callbackId);
            }
            app.cache3.JsBridge.evaluate(webView, path);
        } else {
            httpClient.newCall(request).enqueue(new ResponseCallback(callbackId));
        }
    }

    /**
     * Parse request headers from JSON string.
     */
    private Headers parseParams(String paramsJson) {
        // Each key is lowercased and its value read with getString. If the JSON fails to parse
        // partway, the headers already added are kept and returned.
        Headers.Builder builder = new Headers.Builder();
        try {
            JSONObject params = new JSONObject(paramsJson);
            Iterator<String> it = params.keys();
            if (it == null) return builder.build();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.getString(key);
                builder.add(key.toLowerCase(), value);
            }
        } catch (JSONException ex) {
            // Invalid JSON only prints a stack trace; the request still goes out with whatever
            // headers were collected.
            ex.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Build response JSON.
     */
    private String buildResponse(String status, int statusCode, String body, String callbackId) {
        try {
            // The envelope holds status, a fixed field, the numeric code, the callbackId and the
            // body text. It is then turned into script text by toFormattedString.
            JSONObject json = new JSONObject();
            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), status);
            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}));
            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), statusCode);
            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), callbackId);
            json.put(StringCodec.decode(new byte[]{}, new byte[]{}), body);
            return app.cache3.JsBridge.toFormattedString(json);
        } catch (Exception ex) {
            // Any failure is reported without a posConfig, and the code falls through to a
            // hand-built fallback.
            EventReporter.reportDetails(null, ex.getMessage(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
        }
        // The fallback keeps only status and callbackId; the status code and body are not
        // included.
        return app.cache3.JsBridge.format(StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}) + status + StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}) + callbackId + StringCodec.decode(new byte[]{}, new byte[]{}) + StringCodec.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void release() {
        {
            // The single work step of release, run on every call.
            flushQueue();
        }
    }

    /**
     * Binds the dialog, reports an event and sends any pending sessions to the WebView.
     */
    private void flushQueue() {
        // Steps run in order: bind the dialog, send a plain event, show the dialog only while
        // enabled, push pending sessions, then reset if a reset is pending.
        BaseDialog.bind(posConfig, (AdView) webView);
        EventReporter.send(posConfig, JsonBuilder.build(posConfig, StringCodec.decode(new byte[]{}, new byte[]{}), null));
        if (enabled.get()) {
            BaseDialog.show(posConfig, (AdView) webView);
        }
        // Sessions come from the SyncService singleton. A null or empty collection skips sending.
        Collection<Item> sessions = SyncService.getInstance().getSessions();
        if (sessions != null && !sessions.isEmpty()) {
            // The sessions are copied into a new ArrayList, so sendBatch gets a list captured at
            // this moment.
            sendBatch(new ArrayList<Item>(sessions), StringCodec.decode(new byte[]{}, new byte[]{}));
        }
        if (ready.get()) {
            // Handles the case where reset earlier found the page not loaded and only set ready.
            reset();
        }
    }

    /**
     * Builds a script for the items and evaluates it in the WebView.
     */
    private void sendBatch(List<Item> items, String status) {
        // When buildRequest returns null, nothing is evaluated.
        String result = SyncManager.buildRequest(items, StringCodec.decode(new byte[]{}, new byte[]{}), status);
        if (result != null) {
            app.cache3.JsBridge.evaluate(webView, result);
        }
    }

    /**
     * Callback for async HTTP responses.
     */
    private class ResponseCallback implements Callback {

        /**
         * Carried from get or post so the page can match this response to its request.
         */
        private String callbackId;

        ResponseCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onFailure(Call call, IOException ex) {
            // Network failures reach the page as code 500 with the exception message as body.
            String path = buildResponse(StringCodec.decode(new byte[]{}, new byte[]{}), 500, ex.getMessage(), callbackId);
            app.cache3.JsBridge.evaluate(webView, path);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String path;
            try {
                // A failure while reading the body is also reported as 500, even though the
                // server's code was already received.
                path = buildResponse(StringCodec.decode(new byte[]{}, new byte[]{}), response.code(), response.body().string(), callbackId);
            } catch (IOException ex) {
                path = buildResponse(StringCodec.decode(new byte[]{}, new byte[]{}), 500, ex.getMessage(), callbackId);
            }
            // The response is closed after its body has been read into path, and before the script
            // is evaluated.
            response.close();
            app.cache3.JsBridge.evaluate(webView, path);
        }
    }
}
