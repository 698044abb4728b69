/*
 * Binds one ad item to a web view looked up by path, and supplies the loading and message handling
 * that the dialog and inline ad views share. The constructor reuses a cached view for the path or
 * creates a new one, then configures it and registers it under that path. Subclasses store
 * `adData` and call `initBridges` so that JS messages reach their `onMessage`, and they later call
 * `loadContent` to fill the view. `handleCommonMessage` takes the messages that every ad kind
 * shares before subclass handling, and one of them reloads the content on the main thread.
 */
package ad.web;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import org.json.JSONObject;

import ad.touch.AdView;
import ad.touch.AdWebViewFactory;
import ad.touch.BridgeRegistry;
import ad.touch.JsBridge;
import ad.touch.WebMessageBridge;
import app.thread.MainThreadRunner;
import app.jsbridge.JsBridge.MessageListener;
import app.request2.Item;
import app.webbridge2.StringCodec;
import server.ProxyServer;

/**
 * 基线Ad绑定类
 */
public class BaseAdView implements MessageListener {
    /**
     * 广告绑定的浏览器view
     */
    protected AdView webView;
    /**
     * 广告的数据实
     */
    protected Item adData;
    /**
     * js调用java监听
     */
    protected OnMessageListener messageListener;
    /**
     * js调用java的Bt桥接
     */
    protected JsBridge btBridge;
    /**
     * js调用java的监听类
     */
    protected WebMessageBridge adsBridge;

    /**
     * The view is built on the application context rather than the passed context, so a cached
     * view does not depend on any one Activity.
     */
    BaseAdView(Context context , String path) throws Exception {
        webView = AdWebViewFactory.getInstance().find(path);
        if(webView == null) {
            webView = AdWebViewFactory.getInstance().create(context.getApplicationContext());
        }
        // The factory can still return nothing, and throwing here means a constructed instance
        // always has a non-null `webView`.
        if(webView == null) {
            throw new Exception(StringCodec.decode(new byte[] {},
                    new byte[] {}));
        }
        webView.setPath(path);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setForceload(true);
        BridgeRegistry.getInstance().register(path , webView);
    }

    /**
     * 处理所有广告都共用的js调用
     * @param msg 本次js调用java的名称
     * @param jsonObject 本次js调用java的数据
     * @return 是否已处理
     */
    protected boolean handleCommonMessage(String msg , JSONObject jsonObject) {
        // The first shared name reloads only when both the view and the data exist, but it returns
        // true either way, so subclasses never see this message. The reload is posted to the main
        // thread because WebView calls must run there.
        if(StringCodec.decode(new byte[] {},
                new byte[] {}).equals(msg)) {
            if(webView != null && adData != null) {
                MainThreadRunner.runOnMainThread(() -> reload());
            }
            return true;
        }
        else if(StringCodec.decode(new byte[] {},
                new byte[] {}).equals(msg)) {
            return true;
        }
        return false;
    }

    /**
     * 添加广告到指定容器中
     * @param container 广告容器
     */
    public void attachToContainer(ViewGroup container) {
        if(webView != null) {
            webView.setContainer(container);
        }
    }

    /**
     * 加载广告内容
     */
    protected void loadContent() {
        // Requires `adData` to be set, which both subclass constructors do before `loadContent`
        // can run.
        if(webView == null) return;
        // A non-empty proxy URL wins, and the subtitle is appended to it, so a base of "X/" with
        // subtitle "a" loads "X/a". Otherwise `iconUrl` is compared, ignoring case, with two
        // decoded names: the first loads the caption as inline data with the title as base URL,
        // the second loads the caption as a URL, and neither match loads nothing.
        String originUrls = ProxyServer.getInstance().getCurrentUrl();
        if (!TextUtils.isEmpty(originUrls)) {
            String url = originUrls + adData.getSubtitle();
            webView.loadUrl(url);
        }
        else if(StringCodec.decode(new byte[] {},
                new byte[] {}).equalsIgnoreCase(adData.getIconUrl())) {
            webView.loadDataWithBaseURL(adData.getTitle(),
                    adData.getCaption(),
                    StringCodec.decode(new byte[] {},
                            new byte[] {}),
                    StringCodec.decode(new byte[] {},
                            new byte[] {}), null);
        }
        else if(StringCodec.decode(new byte[] {},
                new byte[] {}).equalsIgnoreCase(adData.getIconUrl())) {
            webView.loadUrl(adData.getCaption());
        }
        // `clearHistory` runs after every branch, including the one that loaded nothing.
        webView.clearHistory();
    }

    /**
     * Needs the non-null `webView` that the constructor guarantees, and registers this object as
     * the view's listener, so JS messages arrive at the subclass `onMessage`.
     */
    protected void initBridges() {
        // 新建js回调java方法的桥接监听
        btBridge = new JsBridge();
        webView.setBtJavaScriptBridge(btBridge);
        adsBridge = new WebMessageBridge();
        webView.setAdsJavaScriptBridge(adsBridge);
        webView.setMessageListener(this);

    }
    /**
     * Does nothing here; each subclass overrides it with its own message handling.
     */
    @Override
    public void onMessage(String s, JSONObject jsonObject) {

    }

    /**
     * 接收当前广告绑定webView的Activity或者dialog
     * @param context 当前的Activity
     */
    public void onAttach(Context context) {

    }

    /***
     * 广告的监听接口
     */
    public interface OnMessageListener {
        /**
         * js 调用 java 的监听的接触点
         * @param path 当前广告绑定的bridge地址
         * @param message 本次js调用java的名称
         * @param jsonObject 本次js调用java的数据
         */
        void onMessage(String path, String message, JSONObject jsonObject);
    }

    /**
     * Only the first listener is kept, and later calls are ignored while one is set.
     */
    public void setMessageListener(OnMessageListener listener) {
        if(messageListener == null) messageListener = listener;
    }

    /**
     * Reloading reuses the same three-way source choice as `loadContent`.
     */
    private void reload() {
        loadContent();
    }

    /**
     * The constructor already forces loading on; this lets callers turn it off or back on.
     */
    public void setForceLoad(boolean forceLoad) {
        webView.setForceload(forceLoad);
    }
}
