/*
 * Shows the ad's web view in the page, either in a container given earlier through
 * `attachToContainer` or laid over an Activity's content. Both paths run on the main thread. Each
 * path first detaches the view from any old parent, loads the content if needed, adds this object
 * as the attach listener and then calls `destroyBtBridge`. Messages pass through the shared
 * handler first, one name hides the view, and the rest go to the listener.
 */
package ad.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import ad.touch.ClickAreaLayout;
import app.thread.MainThreadRunner;
import app.request2.Item;
import app.webbridge2.StringCodec;

/**
 * 内嵌浏览器广告
 */
public class InlineAdView extends BaseAdView implements View.OnAttachStateChangeListener {

    InlineAdView(Context context, Item data , String path) throws Exception {
        super(context , path);
        webView.setPosId(data.getSortIndex());
        webView.setType(StringCodec.decode(new byte[] {},
                new byte[] {}));
        adData = data;
        initBridges();
    }

    /**
     * Here `path` is the message name, as in the dialog variant.
     */
    @Override
    public void onMessage(String path, JSONObject data) {
        if (handleCommonMessage(path, data)) {
            return;
        }
        // The hide message is handled locally and never forwarded.
        if (StringCodec.decode(new byte[] {},
                new byte[] {}).equals(path)) {
            hide();
            return;
        }
        if(messageListener != null) {
            messageListener.onMessage(webView.getPath(), path, data);
        }

    }

    /**
     * Hiding only sets the view to GONE, so it stays attached, and `showInActivity` makes it
     * visible again.
     */
    public void hide() {
        if(webView == null) return;
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
            }
        });
    }

    private void attachView() {
        // Removing the old parent and listener first means the view never has two parents, and the
        // listener is not registered twice when the view is attached again.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeOnAttachStateChangeListener(this);
        }
        if (!webView.isLoaded()) {
            loadContent();
        }
        webView.addOnAttachStateChangeListener(InlineAdView.this);
        // A failure in `showInContainer` is printed and swallowed, so `destroyBtBridge` is skipped
        // in that case.
        try {
            webView.showInContainer();
            webView.destroyBtBridge();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void scheduleShowInActivity(final Activity ctx, FrameLayout.LayoutParams params) {
        FrameLayout.LayoutParams layoutParams = params;
        // With no params given, the overlay fills the content area, since both dimensions are
        // MATCH_PARENT.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        final FrameLayout.LayoutParams finalLayoutParams = layoutParams;
        MainThreadRunner.runOnMainThread(() -> showInActivity(ctx , finalLayoutParams));
    }


    private void showInActivity(final Activity ctx, FrameLayout.LayoutParams params) {
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeOnAttachStateChangeListener(this);
        }
        if (!webView.isLoaded()) {
            loadContent();
        }
        webView.setVisibility(View.VISIBLE);
        // The view fills the click-area wrapper, while the caller's params size that wrapper
        // inside the Activity content.
        ViewGroup.LayoutParams vParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(vParams);
        webView.addOnAttachStateChangeListener(InlineAdView.this);
        ClickAreaLayout container = new ClickAreaLayout(ctx);
        container.addView(webView);
        ctx.addContentView(container, params);
        webView.destroyBtBridge();
    }

    @Override
    public void onAttach(Context context) {
        // A container that is already set takes precedence over the Activity, and with neither one
        // nothing is shown.
        if (webView.getContainer() != null) {
            attachOnUiThread();
            return;
        }
        if (context instanceof Activity) {
            scheduleShowInActivity((Activity) context, null);
        }
    }

    private void attachOnUiThread() {
        MainThreadRunner.runOnMainThread(() -> attachView());
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The bridge is destroyed again every time the view is attached to a window, not only on
        // the first show.
        webView.destroyBtBridge();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
