/*
 * Receives messages that page script posts through a registered JavaScript interface and routes
 * them by key. Each message is parsed as JSON into a key and a data object; one key becomes an
 * ApiRequest carrying the data and goes to a handler shared by all instances, and every other key
 * goes to the instance's listener. attach must run first, since it registers the interface and
 * loads the position config used for logging. release dispatches a second request without payload
 * through the same handler.
 */
package ad.touch;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.jsbridge.AreaWebView;
import app.jsbridge.JsBridge;
import app.logging.Logger;
import app.request2.ApiRequest;
import app.request2.ItemCache;
import app.webbridge2.StringCodec;

public class WebMessageBridge extends JsBridge {

    private static final String logTag2 = "";

    @Override
    @JavascriptInterface
    public void postMessage(String msg) {
        // Empty or null messages are logged and dropped before any parsing.
        if (TextUtils.isEmpty(msg)) {
            Logger.logDebug(logTag2, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        JSONObject obj;
        String key;
        JSONObject data;
        try {
            obj = new JSONObject(msg);
            // optString returns an empty string when the key is absent, so key is never null and
            // the equals call below cannot fail on it.
            key = obj.optString(StringCodec.decode(new byte[]{93}, new byte[]{}));
            // optJSONObject yields null for a missing or non-object value, so listeners and the
            // payload may receive null data.
            data = obj.optJSONObject(StringCodec.decode(new byte[]{}, new byte[]{}));
        } catch (JSONException e) {
            Logger.logErrorQuiet(logTag2, StringCodec.decode(new byte[]{}, new byte[]{}) + msg, e);
            return;
        }

        Logger.logInfo(logTag2, StringCodec.decode(new byte[]{}, new byte[]{}) + posConfig.getSortIndex() + StringCodec.decode(new byte[]{}, new byte[]{}) + key);

        // one message key is handled here, all others go to the listener
        if (key.equals(StringCodec.decode(new byte[]{}, new byte[]{}))) {
            sendWithPayload(data);
        } else {
            // The listener is held by reference and may already be cleared, in which case the
            // message is dropped.
            if (listener != null && listener.get() != null)
                listener.get().onMessage(key, data);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void attach(WebView webView) {
        // A null view leaves the bridge detached and posConfig unset.
        if (webView == null)
            return;

        // The cast requires an AreaWebView; any other WebView throws ClassCastException.
        this.webView = (AreaWebView) webView;
        this.webView.addJavascriptInterface(this, StringCodec.decode(new byte[]{}, new byte[]{}));

        posConfig = ItemCache.getInstance().getItem(this.webView.getPosId());
    }

    /**
     * Static, so one handler serves every bridge instance; AtomicReference makes the latest set
     * value visible across threads.
     */
    private static AtomicReference<Callback> handler = new AtomicReference<>(null);

    public static void setHandler(Callback handler) {
        WebMessageBridge.handler.set(handler);
    }

    //region private

    private void sendWithPayload(JSONObject payload) {
        // Without a handler the request is not built and the message is silently lost.
        if (handler.get() == null)
            return;

        ApiRequest request = new ApiRequest.Builder()
                .setToken(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setScopes(new String[0])
                .setUrl(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setPayload(payload)
                .build();

        handler.get().dispatch(request);
    }

    private void sendEmpty() {
        if (handler.get() == null)
            return;

        ApiRequest request = new ApiRequest.Builder()
                .setToken(StringCodec.decode(new byte[]{}, new byte[]{}))
                .setScopes(new String[0])
                .setUrl(StringCodec.decode(new byte[]{}, new byte[]{}))
                .build();

        handler.get().dispatch(request);
    }

    //endregion private

    //region override

    @Override
    public void release() {
        // AdView calls release once after its first page finish, so this empty request is sent at
        // most once per loaded view.
        sendEmpty();
    }

    //endregion override
}
