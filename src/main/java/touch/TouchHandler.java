package touch;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.log.AppUtils;

/**
 * The plain JavaScript interface of a page shown without the web bridge: the page can only ask
 * to be closed, which runs onClose on the main thread.
 */
public class TouchHandler {

    public static final String NAME = "touchHandler";

    public interface OnClose {
        Object invoke();
    }

    private final OnClose onClose;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public TouchHandler(WebView webView, OnClose onClose) {
        this.onClose = onClose;
        if (webView != null) {
            webView.addJavascriptInterface(this, NAME);
        }
    }

    @JavascriptInterface
    public void close() {
        if (onClose != null) {
            AppUtils.runOnMainThread(onClose::invoke);
        }
    }
}
