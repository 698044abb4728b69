/*
 * Object exposed to page JavaScript: attach registers it on an AreaWebView under a decoded name
 * and loads the item config and both trackers for that view's position id. Script calls arrive
 * through the annotated methods to send tracking events, change a topic subscription set and log
 * messages. isSubscribed reads that set, treating an empty set as subscribed to every topic.
 * posConfig, tracker and reporter stay null until attach gets a non-null view.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.Item;
import app.request2.ItemCache;
import app.util.WebPageLoader;
import app.webtrack.WebPageTracker;
import app.logging.Logger;
import app.log2.EventReporter;
import app.codec.StringDecoder;

public class JsBridge {

    private static final String logTag = "";
    /**
     * A concurrent map because JavascriptInterface calls come in on a WebView background thread
     * while isSubscribed may run on another.
     */
    protected Map<String, Boolean> subscriptions;
    protected AreaWebView webView;
    protected WeakReference<MessageListener> listener;
    protected Item posConfig;
    protected WebPageLoader tracker;
    protected String suffix;
    protected AtomicBoolean ready;
    protected AtomicBoolean attached;
    protected AtomicBoolean enabled;
    protected WebPageTracker reporter;

    public JsBridge() {
        ready = new AtomicBoolean(false);
        attached = new AtomicBoolean(false);
        enabled = new AtomicBoolean(false);
        subscriptions = new ConcurrentHashMap<>();
    }

    public Item getPosConfig() {
        return posConfig;
    }

    public MessageListener getListener() {
        // setListener must run first, since listener stays null until then.
        return listener.get();
    }

    public void setListener(MessageListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @android.webkit.JavascriptInterface
    public void sendTrackEvent(String strEvent) {
        JSONObject eventObject = null;
        try {
            eventObject = new JSONObject(strEvent);
        } catch (JSONException ex) {
            Logger.logErrorQuiet(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), ex);
            return;
        }
        // A nonzero type sends the event without posConfig; a missing or zero field, which optInt
        // reads as 0, sends it with this bridge's posConfig.
        int type = BridgeUtils.getIntOrZero(eventObject, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (type != 0) {
            EventReporter.send(null, eventObject);
        } else {
            EventReporter.send(posConfig, eventObject);
        }
    }

    @android.webkit.JavascriptInterface
    public void subscribe(String topic) {
        Logger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + topic + StringDecoder.decode(new byte[]{}, new byte[]{}) + suffix);
        // A repeated subscribe just overwrites the same key, and one unsubscribe removes it.
        subscriptions.put(topic, true);
    }

    @android.webkit.JavascriptInterface
    public void unsubscribe(String topic) {
        Logger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + topic + StringDecoder.decode(new byte[]{}, new byte[]{}) + suffix);
        subscriptions.remove(topic);
    }

    @android.webkit.JavascriptInterface
    public void postMessage(String data) {
        Logger.logVerbose(data);
    }


    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }


    public void release() {

    }

    public void reset() {

    }

    @SuppressLint("AddJavascriptInterface")
    public void attach(WebView webView) {
        if (webView == null) {
            return;
        }
        // The cast requires an AreaWebView; any other WebView type throws ClassCastException.
        this.webView = (AreaWebView) webView;
        this.webView.addJavascriptInterface(this, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // All three lookups use the same position id from the attached view.
        posConfig = ItemCache.getInstance().getItem(this.webView.getPosId());
        tracker = new WebPageLoader(this.webView.getPosId());
        reporter = new WebPageTracker(this.webView.getPosId());
    }

    public boolean isSubscribed(String topic) {
        if (subscriptions == null || subscriptions.isEmpty()) {
            // An empty set means no filter, so every topic passes until the first subscribe.
            return true;
        }
        return subscriptions.containsKey(topic);
    }

    public interface MessageListener {
        void onMessage(String messageType, JSONObject data);
    }
}
