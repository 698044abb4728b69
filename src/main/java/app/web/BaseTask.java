package app.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.endcard.SpecTable;
import app.log.AppUtils;

/**
 * A web page panel that talks with its page: the page posts JSON messages and actions to it
 * (the "app" JavaScript object), and it reports the page's load state, as its SpecTable moves
 * it on the page's events (KeyNames), as events (previous state, new state, page event):
 * 0 none, 1 loading, 2 failed, 3 loaded.
 */
public class BaseTask extends WebView {

    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_LOADED = 3;

    private static final String JS_NAME = "app";

    private final SpecTable tracker = new SpecTable(STATE_NONE, false);
    private boolean failed;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public BaseTask(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(this, JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
                tracker.reportDefault(KeyNames.STARTED);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request == null || request.isForMainFrame()) {
                    failed = true;
                    tracker.reportDefault(KeyNames.FAILED);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!failed) {
                    tracker.reportDefault(KeyNames.FINISHED);
                }
            }
        });
        tracker.addListener((previous, current, event) -> onEvent(previous, current, event));
    }

    /** Loads the page; without an address the panel fails at once */
    public void open(String url) {
        if (TextUtils.isEmpty(url)) {
            tracker.reportDefault(KeyNames.FAILED);
            return;
        }
        tracker.reportDefault(KeyNames.OPENED);
        loadUrl(url);
    }

    /** Sends a message to the page: window.onAppMessage(topic, data) */
    public void send(String topic, JSONObject data) {
        String script = "window.onAppMessage && window.onAppMessage(" + JSONObject.quote(topic) + ","
                + (data == null ? "{}" : data.toString()) + ")";
        AppUtils.runOnMainThread(() -> evaluateJavascript(script, null));
    }

    public int getState() {
        return tracker.getCurrentGroup();
    }

    @JavascriptInterface
    public void postMessage(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            AppUtils.runOnMainThread(() -> onMessageObject(obj));
        } catch (JSONException e) {
            AppUtils.logDebug("web message " + e);
        }
    }

    @JavascriptInterface
    public void postAction(int action, int param, int data) {
        AppUtils.runOnMainThread(() -> onAction(action, param, data));
    }

    public void onMessageObject(JSONObject obj) {
    }

    public void onAction(int action, int param, int data) {
    }

    public void onEvent(int group, int key, int value) {
    }
}
