/*
 * Delivers JSON or script text to a WebView as JavaScript. evaluateJson turns the object into a
 * string, wraps it with a decoded format pattern through format, and hands it to evaluate.
 * evaluate checks the view, logs the script, and posts evaluateScript to the main thread, where
 * evaluateJavascript runs and its result is logged. When the view is an AreaWebView, a URL field
 * in the JSON is first checked with isUrlAllowed, and the view's position id tags the log lines;
 * any other WebView uses id 0.
 */
package app.cache3;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.StringDecoder;
import app.logging.Logger;
import app.thread.MainThreadRunner;
import app.jsbridge.AreaWebView;

public class JsBridge {
    private static final String logFormat = StringDecoder.decode(new byte[]{}, new byte[]{});
    static final String TAG = JsBridge.class.getSimpleName();

    public static JSONObject put(JSONObject json, String key, Object value) throws JSONException{
        return json.put(key, value);
    }

    public static String format(String str) {
        return String.format(logFormat, str);
    }

    public static String toFormattedString(JSONObject json) {
        return format(json.toString());
    }

    public static void evaluateJson(WebView webView, JSONObject json) {
        if (webView != null && json != null) {
            if (webView instanceof AreaWebView) {
                AreaWebView areaWebView = (AreaWebView) webView;
                String url = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // An empty or missing URL field skips the check, so the script is still sent.
                if (!TextUtils.isEmpty(url) && !areaWebView.isUrlAllowed(url)) {
                    return;
                }
            }
            evaluate(webView, toFormattedString(json));
        }
    }

    private static void evaluateScript(int posId, String script, WebView webView) {
        Logger.logInfo(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), posId, script));
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.logInfo(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), posId, script, value));
            }
        });
    }

    public static void evaluate(WebView webView, String script) {
        if (webView != null && !TextUtils.isEmpty(script)) {
            final int posId;
            if (webView instanceof AreaWebView) {
                AreaWebView areaWebView = (AreaWebView) webView;
                // A script for an AreaWebView that has not finished loading is dropped, not
                // queued.
                if (!areaWebView.isLoaded()) {
                    return;
                } else {
                    posId = areaWebView.getPosId();
                }
            } else {
                posId = 0;
            }

            Logger.logInfo(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), posId, script));

            // posId and script are final so the lambda can capture them; the log line after this
            // does not wait for the script's result, which arrives later in onReceiveValue.
            MainThreadRunner.runOnMainThread(() -> evaluateScript(posId, script, webView));

            Logger.logInfo(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), posId, script));
        }
    }

    /**
     * Builds a one-field JSON object that holds the script under a decoded key; JSONObject.put can
     * throw JSONException, which is passed on to the caller.
     */
    public static JSONObject wrapScript(String script) throws JSONException {
        JSONObject json = new JSONObject();
        put(json, StringDecoder.decode(new byte[]{}, new byte[]{}), script);
        return json;
    }

}
