/*
 * Hosts an ad page in a web view and wires up to two script bridges to it: one whose listener,
 * position config and enabled flag the view exposes, and a second one for ads. The view implements
 * its own listener, so page-finished events come back to it; after the first finished load it
 * releases both bridges. URL permission is granted when either bridge has subscribed to the path.
 * The view is shown by adding it to a weakly held container and hidden by removing it from its
 * parent.
 */
package ad.touch;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import app.jsbridge.AreaWebView;
import app.jsbridge.JsBridge;
import app.request2.Item;
import app.webbridge2.StringCodec;

public class AdView extends AreaWebView implements AreaWebView.Listener {

    private static final String logTag3 = AdView.class.getSimpleName();

    /**
     * Held weakly so this view does not keep its container alive; every container access must
     * handle get() returning null.
     */
    private WeakReference<ViewGroup> container;
    private JsBridge btBridge;
    private JsBridge adsBridge;

    public AdView(Context cont) {
        this(cont, null);
    }

    public AdView(Context cont, ViewGroup container) {
        super(cont);
        this.container = new WeakReference<>(container);
        setListener(this);
    }

    public ViewGroup getContainer() {
        return container.get();
    }

    @Override
    public void setMessageListener(JsBridge.MessageListener listener) {
        if (btBridge != null)
            btBridge.setListener(listener);
        if (adsBridge != null)
            adsBridge.setListener(listener);
    }

    @Override
    public JsBridge.MessageListener getMessageListener() {
        // Only the bt bridge's listener is reported, even though setMessageListener also sets it
        // on the ads bridge.
        return btBridge != null ? btBridge.getListener() : null;
    }

    /**
     * The forceload flag is the inherited touchBlocked field, so reading it reflects the last
     * setForceload call.
     */
    public boolean getForceload() {
        return touchBlocked;
    }

    public Item getPos() {
        return btBridge == null ? null : btBridge.getPosConfig();
    }

    public void setContainer(ViewGroup container) {
        this.container = new WeakReference<>(container);
    }

    public void setForceload(boolean forceload) {
        // The bridge is only updated when already set; a bridge attached later does not receive
        // the current flag.
        if (btBridge != null)
            btBridge.setEnabled(forceload);
        touchBlocked = forceload;
    }

    public void setBtJavaScriptBridge(JsBridge javaScriptBridge) {
        // Attaching first registers the bridge with this view before it becomes the field other
        // methods read.
        javaScriptBridge.attach(this);
        btBridge = javaScriptBridge;
    }

    public void setAdsJavaScriptBridge(JsBridge adsBridge) {
        adsBridge.attach(this);
        this.adsBridge = adsBridge;
    }

    public void hide() {
        if (getVisibility() == VISIBLE) setVisibility(GONE);
    }

    @Override
    public boolean isUrlAllowed(String path) {
        // Checks the bt bridge first and falls back to the ads bridge, so either subscription
        // allows the path.
        boolean result = btBridge != null && btBridge.isSubscribed(path);
        if (!result && adsBridge != null)
            result = adsBridge.isSubscribed(path);
        return result;
    }

    public void addToContainer(ViewGroup.LayoutParams params) throws Exception {
        if (container == null || container.get() == null)
            throw new Exception(StringCodec.decode(new byte[]{}, new byte[]{}));

        if (getVisibility() == GONE) setVisibility(VISIBLE);
        container.get().addView(this, params);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Guard so a second page-finished callback, such as after a redirect, does not release the
        // bridges again.
        if (loaded) return;
        loaded = true;

        if (btBridge != null) btBridge.release();
        if (adsBridge != null) adsBridge.release();
    }

    @Override
    public void onViewReady(WebView webView) {
    }

    @Override
    public void onAreaClick(String posId, float x, float y) {
    }

    public void loadPage(String url) throws Exception {
        if (TextUtils.isEmpty(url))
            throw new Exception(StringCodec.decode(new byte[]{}, new byte[]{}));

        loadUrl(url);
        // Runs after loadUrl so back navigation cannot return to a previously loaded page.
        clearHistory();
    }

    public void detach() {
        if (getVisibility() == VISIBLE) setVisibility(GONE);
        // Parent is cast to ViewGroup because removeView exists only there.
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }

    public void destroyBtBridge() {
        // Precondition: setBtJavaScriptBridge must have been called first.
        btBridge.reset();
    }

    public void showInContainer() throws Exception {
        if (container == null || container.get() == null)
            throw new Exception(StringCodec.decode(new byte[]{}, new byte[]{}));

        if (getVisibility() == GONE) setVisibility(VISIBLE);
        // Unlike addToContainer, uses the container's default layout params.
        container.get().addView(this);
    }

    public void clearCacheData() {
        clearCache(false);
    }
}
