/*
 * Configures a WebView for app pages and reports load progress. The constructor applies all
 * settings once, routing navigation through ExternalLinkWebViewClient and progress through a
 * WebChromeClient. Each progress change is cached in a field, logged and forwarded to the listener
 * registered with setCallback, and getProgress returns the cached value. Most overrides only
 * delegate to WebView; scrollTo pins the view at the origin.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.AppUtils;

import app.config3.AppConfig;
import app.strings.Strings;

public class ProgressWebView extends WebView {
    private static final String TAG = ProgressWebView.class.getSimpleName();

    /**
     * Last value from onProgressChanged, 0 to 100; it stays 0 until the first callback.
     */
    private int progress;
    private ProgressListener listener;
    public interface ProgressListener {
        /**
         * 加载进度
         */
        void onProgress(int progress);
    }

    public ProgressWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setting(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setting(Context context) {
        WebSettings settings = getSettings();
        // pages from file URLs may read no other file or origin
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Remote debugging of page contents follows the app's debug flag.
        WebView.setWebContentsDebuggingEnabled(AppConfig.debugEnabled);
        // 设置允许访问文件
        settings.setAllowFileAccess(true);
        // 设置阻止图片加载
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setBuiltInZoomControls(false);
        // Overridden later in this method by LOAD_CACHE_ELSE_NETWORK; the last call wins.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(false);
        settings.setDisplayZoomControls(false);
        // Repeats the earlier setAllowFileAccess(true). File access stays on, while the cross-file
        // and cross-origin access turned off above stays off.
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setEnableSmoothTransition(false); //先禁用
        settings.setGeolocationEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Pages loaded over HTTPS may not load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setNeedInitialFocus(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(false);

        settings.setSupportZoom(false);
        // With the wide viewport, overview mode and an initial scale of 0, the page follows its
        // viewport and starts zoomed out to fit the width.
        settings.setUseWideViewPort(true);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setInitialScale(0);

        //设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setLoadWithOverviewMode(true);

        setOverScrollMode(OVER_SCROLL_NEVER);

        // Links are checked by ExternalLinkWebViewClient before the WebView loads them.
        setWebViewClient(new ExternalLinkWebViewClient(context));

        requestDisallowInterceptTouchEvent(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Cached before the listener runs, so getProgress already returns the new value
                // inside onProgress.
                progress = newProgress;
                AppUtils.logDebug(Strings.resolve("", "") + String.format(Strings.resolve("", ""), newProgress, getUrl()));
                notifyProgress(newProgress);
            }
        });
    }

    /**
     * Public, so callers can also push a value to the listener directly; nothing happens if no
     * listener is set.
     */
    public void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Ignores the requested position and always scrolls to 0,0, so scrollTo calls cannot move
        // the view.
        super.scrollTo(0, 0);
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setCallback(ProgressListener listener) {
        this.listener = listener;
    }
}
