/*
 * Shows a full-screen dialog that hosts a web view and loads either a plain URL or the page URL of
 * a MediaGroup. The static show methods check their input, then post the building of a dialog on
 * the top activity from PageStack. show() sends an analytics event, starts a stopwatch, schedules
 * a loading popup for 300 ms later and starts loading. onSetContent creates the popup, builds the
 * views and attaches either a TouchHandler or a WebBridge. The popup is hidden when progress
 * reaches 100 or onReady fires. finish() dismisses the dialog, destroys the web view and then
 * calls the listener.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.norrotor.play.R;
import com.norrotor.play.root.core.task.impl.web.OWWebView;

import java.util.HashMap;
import java.util.Map;

import app.media.group.MediaGroup;

import app.network.sync.UrlLoader;

import app.webbridge.WebBridge;

import webbridge.AdShower;

import app.log.AppUtils;

import app.config.holder.ConfigFacade;

import app.api.Analytics;

import app.referrer.client.InstallReferrerManager;

import app.lifecycle.PageStack;

import app.ui.widget.ProgressWebView;

import app.strings.Strings;

import app.config3.AppConfig;

import app.util2.StopwatchRegistry;

import touch.TouchHandler;

import app.page.PageUrl;

/**
 * 网页对话框
 */
public class WebDialog extends BaseDialog implements PageStack.Page, AdShower.Callback, ProgressWebView.ProgressListener {

    /**
     * Three states: null means the popup was never shown or hidden, so ensureShown can tell
     * whether loading already finished before its 300 ms delay ran out.
     */
    private Boolean shown;
    private String url;
    private WebBridge viewHelper;
    /**
     * When set, this takes the place of url as the source to load; startLoading checks it first.
     */
    private MediaGroup content;
    private OnFinishedListener listener;
    private OWWebView webView;
    private ImageView closeButton;
    private LoadingPopup popup;
    private DownloadTipPopup loadingView;
    private int backgroundColor;
    private boolean closeVisible;
    /**
     * When true, a TouchHandler is attached instead of a WebBridge, so viewHelper stays null and
     * finish skips register().
     */
    private boolean alternateMode = false;

    private void onCloseClicked(View view) {

        finish();
    }

    public WebDialog(@NonNull Context context, MediaGroup content, boolean closeVisible, int bgColor, OnFinishedListener listener) {
        super(context, null, null);
        this.content = content;
        if (content != null) {
            log(Strings.lookup("", "") + content.getFileName());
        }
        // The colour is applied to the web view in buildLayout, not to the dialog window.
        this.backgroundColor = bgColor;
        this.closeVisible = closeVisible;
        this.listener = listener;
    }

    public WebDialog(Context context, String url, boolean closeVisible, int bgColor, OnFinishedListener listener) {
        super(context, null, null);
        this.closeVisible = closeVisible;
        this.backgroundColor = bgColor;
        this.url = url;
        if (url != null) {
            log(Strings.lookup("", "") + url);
        }
        this.listener = listener;
    }

    public WebDialog(Context context, String url, boolean closeVisible, boolean alternateMode) {
        super(context, null, null);
        this.closeVisible = closeVisible;
        // This constructor takes no listener, so release() has nothing to call when the dialog
        // closes.
        this.backgroundColor = -1;
        this.url = url;
        this.alternateMode = alternateMode;
        if (url != null) {
            log(Strings.lookup("", "") + url);
        }
    }

    public static void showGroupDefault(MediaGroup group, OnFinishedListener listener) {
        int transColor = AppUtils.toOpaqueColor(0xFFFFFF);
        showGroup(group, false, transColor, listener);
    }

    public static void showReferrerDefault(String source, String content, boolean closeVisible, OnFinishedListener listener) {
        int transColor = AppUtils.toOpaqueColor(0xFFFFFF);
        showReferrer(source, content, closeVisible, transColor, listener);
    }

    public static void showUrlDefault(String url, boolean closeVisible, OnFinishedListener listener) {
        int transColor = AppUtils.toOpaqueColor(0xFFFFFF);
        showUrlWithBackground(url, closeVisible, transColor, listener);
    }

    public static void showGroup(MediaGroup group, boolean closeVisible, int bgColor, OnFinishedListener listener) {
        if (group == null) return;
        // The null check runs here, so showReferrer can pass on a lookup that found nothing
        // without checking it first.
        AppUtils.runInBackground(() -> showGroupInActivity(group, closeVisible, bgColor, listener));
    }

    private static void showGroupInActivity(MediaGroup group, boolean closeVisible, int bgColor, OnFinishedListener listener) {
        Activity activity = PageStack.getInstance().getTopActivity();
        WebDialog dialog = new WebDialog(activity, group, closeVisible, bgColor, listener);
        dialog.show();
    }

    public static void showReferrer(String source, String content, boolean closeVisible, int bgColor, OnFinishedListener listener) {
        log(Strings.lookup("", "") + source + Strings.lookup("", "") + content);
        MediaGroup group = InstallReferrerManager.getInstance().getReferrer(source, content);
        showGroup(group, closeVisible, bgColor, listener);
    }

    public static void showUrlWithBackground(String url, boolean closeVisible, int bgColor, OnFinishedListener listener) {
        log(Strings.lookup("", "") + url);
        if (TextUtils.isEmpty(url)) return;
        AppUtils.runInBackground(() -> showUrlInActivity(url, closeVisible, bgColor, listener));
    }

    public static void showUrl(String url, boolean closeVisible, boolean alternateMode) {
        log(Strings.lookup("", "") + url);
        if (TextUtils.isEmpty(url)) return;
        AppUtils.runInBackground(() -> showInActivity(url, closeVisible, alternateMode));
    }

    private static void showInActivity(String url, boolean closeVisible, boolean alternateMode) {
        Activity activity = PageStack.getInstance().getTopActivity();
        WebDialog dialog = new WebDialog(activity, url, closeVisible, alternateMode);
        dialog.show();
    }

    /**
     * If the URL contains the placeholder token, the token is replaced with the base URL stored
     * under AppConfig.baseUrlKey. The URL comes back unchanged if the settings map is null or
     * holds no value for that key.
     */
    private String resolveUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(Strings.lookup("", ""))) {
            Map<String, String> config = AppConfig.getInstance().getSettings();
            if (config == null) return url;
            String socketUrl = config.get(AppConfig.baseUrlKey);
            if (!TextUtils.isEmpty(socketUrl)) {
                url = url.replace(Strings.lookup("", ""), socketUrl);
            }
        }
        return url;
    }

    private void buildLayout() {
        RelativeLayout root = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);

        RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = new OWWebView(getContext());
        webView.setLayoutParams(wParams);
        // Registers this dialog as the progress listener; onProgress hides the popup once progress
        // reaches 100.
        webView.setCallback(this);
        webView.setBackgroundColor(backgroundColor);
        root.addView(webView);

        closeButton = new ImageView(getContext());
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24.0F), AppUtils.dpToPx(24.0F));
        imgParams.setMargins(0, AppUtils.dpToPx(44.0F), AppUtils.dpToPx(30.0F), 0);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(imgParams);
        closeButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);

        closeButton.setBackgroundResource(R.drawable.ic_close);

        closeButton.setOnClickListener(this::onCloseClicked);
        root.addView(closeButton);
        // The loading view is only created here; nothing in this class shows it.
        loadingView = new DownloadTipPopup(getContext(), AppUtils.dpToPx(50.0F), false);
        loadingView.trackingId = Strings.lookup("", "");
        setContentView(root);

    }

    /**
     * A page URL with an empty suffix is treated as an error. The URL and cover label are logged
     * and shown as a toast, and nothing is loaded. Otherwise the raw suffix goes to UrlLoader and
     * the resolved suffix goes to the web view.
     */
    private void loadContent() {
        if (content == null) return;
        PageUrl pageUrl = content.getPageUrl();
        if (TextUtils.isEmpty(pageUrl.getSuffix())) {
            String msg = Strings.lookup("", "") + content.getUrl() + Strings.lookup("", "") + content.getCoverLabel();
            log(msg);
            AppUtils.showToastAsync(msg);
            return;
        }
        UrlLoader.load(pageUrl.getSuffix(), content);
        webView.loadUrl(resolveUrl(pageUrl.getSuffix()));
    }

    /**
     * This method uses webView, so onSetContent must already have built the layout. A dialog that
     * has neither content nor a URL only shows a toast. A content dialog first removes the config
     * entry keyed by its MIME type, then loads in the background.
     */
    private void startLoading() {
        if(content == null){
            if(TextUtils.isEmpty(url)){
                AppUtils.showToastAsync(Strings.lookup("", ""));
                return;
            }
            webView.loadUrl(resolveUrl(url));
            return;
        }
        if(!TextUtils.isEmpty(content.getMimeType())) ConfigFacade.removeKey(content.getMimeType());
        AppUtils.runInBackground(this::reloadContent);
    }

    private void attachViewHelper() {
        if (alternateMode) {
            // In this mode, a touch on the web view closes the dialog through finishAndReturn.
            new TouchHandler(webView, this::finishAndReturn);
        } else {
            viewHelper = new WebBridge();
            viewHelper.attachTo(webView, new AdShower(webView, content, this));
        }
    }

    private void reloadContent() {
        loadContent();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the push in onSetContent, so the page stack no longer holds this dialog once
        // it is hidden.
        PageStack.getInstance().remove(this);
    }

    @Override
    public void show() {
        super.show();
        String extra = null;
        if (content != null) extra = content.getStartTime() + Strings.lookup("", "") + content.getUrl() + Strings.lookup("", "") + content.getDisplayName();
        else if (!TextUtils.isEmpty(url)) extra = "" + url;
        Analytics.trackEvent(Strings.lookup("", ""), Strings.lookup("", ""), null, extra);
        // The popup is delayed so that fast loads skip it. If onReady or full progress sets shown
        // to false within 300 ms, ensureShown finds it non-null and does nothing.
        AppUtils.runOnMainThreadDelayed(() -> ensureShown(), 300L);
        // The same stopwatch is read in setPopupVisible(false) to report how long loading took.
        StopwatchRegistry.beginTimingFor(Strings.lookup("", ""));
        startLoading();
    }

    private void ensureShown() {

        if (shown == null) {
            setPopupVisible(true);
        }
    }

    /**
     * Returns without recording the state while the popup or web view does not exist yet.
     * Otherwise the state is stored at once, so later ensureShown calls see it even before the
     * posted show or dismiss has run.
     */
    private void setPopupVisible(boolean shown) {
        if (popup == null || webView == null) return;
        this.shown = shown;
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (shown) {
                        popup.showAtLocation(webView, Gravity.CENTER, 0, 0);
                        return;
                    }
                    popup.dismiss();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        });

        AppUtils.logDebug(Strings.lookup("", "") + shown);
        // Each hide sends the load-time event. onReady and onProgress(100) can both hide the
        // popup, so one load may report it more than once.
        if (!shown) {
            // 页面加载耗时
            Analytics.trackEventWithParams(Strings.lookup("", ""), Strings.lookup("", ""), new HashMap<String, String>() {{
                put(Strings.lookup("", ""), url);
                put(Strings.lookup("", ""), "" + StopwatchRegistry.elapsedFor(Strings.lookup("", "")));
            }});
        }
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        PageStack.getInstance().push(this);
        // The popup has to exist before loading starts; otherwise setPopupVisible and ensureShown
        // do nothing.
        popup = new LoadingPopup(getContext());
        buildLayout();
        attachViewHelper();
    }

    @Override
    public void finish() {
        dismiss();
        // This is null in alternate mode, because no WebBridge is created then.
        if (viewHelper != null) {
            viewHelper.register();
        }
        AppUtils.runInBackground(this::release);
    }

    /**
     * The web view is destroyed before the listener runs, so callers are told only after the
     * dialog's resources are released.
     */
    private void release() {
        webView.destroy();
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void onProgress(int percent) {
        // Any value of 100 or more counts as done.
        if (percent >= 100) {
            setPopupVisible(false);
        }
    }

    /**
     * Returns Object only to match the callback type TouchHandler expects; the value itself is not
     * used.
     */
    private Object finishAndReturn() {
        finish();
        return null;
    }

    @Override
    public void onDone() {
        finish();
    }

    @Override
    public void onReady() {
        // Hides the loading popup and reports the load time, the same as reaching 100 percent
        // progress.
        setPopupVisible(false);
    }

    @Override
    public void onClose() {
        finish();
    }

    public static interface OnFinishedListener {

        void onFinished();

    }

    /**
     * Adds a fixed prefix so that every log line from this class uses the same tag.
     */
    private static void log(String message) {
        AppUtils.logDebug(Strings.lookup("", "") + message);
    }

    /**
     * Runs on the posted task from showUrlWithBackground. It uses whichever activity is on top of
     * PageStack at that moment.
     */
    private static void showUrlInActivity(String url, boolean closeVisible, int bgColor, OnFinishedListener listener) {
        Activity activity = PageStack.getInstance().getTopActivity();
        WebDialog dialog = new WebDialog(activity, url, closeVisible, bgColor, listener);
        dialog.show();
    }
}
